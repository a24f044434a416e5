/*
 * Login screen that sends a user name and password, or the fixed trial-account credentials, to one
 * of three servers. Two mutually exclusive checkboxes pick the server, and the choice is saved as
 * 1, 2 or 3. The credentials go out with the Wi-Fi MAC, phone info and app version on an
 * AsyncTask. On success it starts MainActivity with the token, switches the chat identity in
 * AppContext and DemoHelper, writes the "userData" preferences and finishes. On failure it toasts
 * the server message and may reveal the forgot-password link or offer an update download.
 * initWidgetView must create loadingDialog and exitDialog before login runs; an "auto" intent
 * extra starts login at the end of that setup.
 */
package com.solsavan.healthbutler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.IBaseActivity;
import com.solsavan.healthbutler.constant.AppConstant;
import com.solsavan.healthbutler.util.ApkDownLoad;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpPostServer;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.LoginService;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.view.ConfirmDialog;
import com.solsavan.healthbutler.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 *
 */

public class LoginActivity extends IBaseActivity {


	/**
	 * The view fields below are filled by the xUtils ViewInject annotation from the layout; this
	 * class never assigns them.
	 */
	@ViewInject(R.id.userName_et)
	private EditText userName_et; // 用户名
	@ViewInject(R.id.login_bnt)
	private Button login_bnt; // 登录按钮
	@ViewInject(R.id.mszc_tv)
	private TextView mszc_tv;
	@ViewInject(R.id.wjmm_tv)
	private TextView wjmm_tv; // 忘记密码
	@ViewInject(R.id.zddl_cb)
	private CheckBox zddl_cb; // 自动登录
	@ViewInject(R.id.password_et)
	private EditText password_et; // 密码
	@ViewInject(R.id.tv_versionName)
	private TextView tv_versionName;// 版本号
	/**
	 * checkBoxBeta selects BETA_URL (saved as 3) and checkBoxBetaInside selects BETA_INSIDE_URL
	 * (saved as 2); with neither checked, login uses the official URL (saved as 1).
	 */
	@ViewInject(R.id.checkBox)
	private CheckBox checkBoxBeta;
	@ViewInject(R.id.checkBox1)
	private CheckBox checkBoxBetaInside;

	/**
	 * Static, so other classes can read it; set true just before the blocking HttpPostServer.send
	 * call in the login task and false right after it returns.
	 */
	public static boolean loading = false;

	/**
	 * Read in initWidgetView; it is shown on screen and sent to the server, both times prefixed
	 * with "V".
	 */
	private String version;
	/**
	 * Loaded from the "userData" preferences in initParms and used by initWidgetView to prefill
	 * the two fields.
	 */
	private String userName, pwd;
	private Drawable del_icon;
	private LoadingDialog loadingDialog = null;
	private ConfirmDialog exitDialog;
	/**
	 * Taken from the "auto" intent extra; when true, initWidgetView ticks auto-login and logs in
	 * at once.
	 */
	private boolean autoLogin=false;

	/**
	 * Most recent login task, handed to loadingDialog through setAsyncTask after it starts.
	 */
	private AsyncTask asyn;

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.login_bnt:
					login(false);

					break;
				case R.id.exit_bnt:
					exitDialog.show();

					break;
				case R.id.wjmm_tv:// 忘记密码
					forgetPassword();

					break;
				case R.id.tyzh_tv:// 体验账号登录
					login(true);
					break;
			}
		}
	};

	/**
	 * Chooses the server, validates input, then runs the request off the UI thread. Example: with
	 * only checkBoxBetaInside ticked, BASE_URL becomes BETA_INSIDE_URL and 2 is saved, which
	 * setBetaHttpUrl later reads back to re-tick that box.
	 */
	public void login(boolean isTyzh) {
		Log.e(TAG,"getLocalMacAddress:" + getLocalMacAddress());
		if (checkBoxBeta.isChecked()) {
			AppConstant.BASE_URL = AppConstant.BETA_URL;
			LoginService.saveHttpUrl(LoginActivity.this, 3);

		} else if (checkBoxBetaInside.isChecked()) {
			LoginService.saveHttpUrl(LoginActivity.this, 2);
			AppConstant.BASE_URL = AppConstant.BETA_INSIDE_URL;
		}else  if (!checkBoxBetaInside.isChecked() && !checkBoxBeta.isChecked()){
			AppConstant.BASE_URL = AppConstant.URL;
			LoginService.saveHttpUrl(LoginActivity.this, 1);
		}
		Log.e(TAG,AppConstant.BASE_URL);
		// The trial button ignores the text fields. Only input that is blank after trimming is
		// rejected; the untrimmed text is what gets sent.
		String userName =  isTyzh?"001":userName_et.getText().toString();
		String password = isTyzh?"123":password_et.getText().toString();
		if ("".equals(userName.trim())) {
			Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password.trim())) {
			Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Guards against showing the dialog a second time if it is already visible.
		if (!loadingDialog.isShowing()) {
			loadingDialog.setMsg("正在登录...");
			loadingDialog.show();
		}
		// Final copies so the anonymous AsyncTask can capture them.
		final String loginName = userName;
		final String loginPwd = password;
		// The task's fields carry parsed results from doInBackground on the worker thread to
		// onPostExecute on the UI thread.
		asyn = new AsyncTask<Void, Void, Boolean>() {
			String info = "";
			JSONObject userJson;
			String userToken,chatuid,chattoken,avatar,usernick;
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("userid", loginName));
					param.add(new BasicNameValuePair("pwd", loginPwd));
					param.add(new BasicNameValuePair("mark",getLocalMacAddress()));
					param.add(new BasicNameValuePair("phonemodel",UtilMethed.getCreatePhoneInfo()));
					param.add(new BasicNameValuePair("version","V" + version));
					loading = true;
					// A null reply counts as failure with an empty info, so the toast shown
					// afterwards has no text.
					String data = HttpPostServer.send("login", "log", 15,param);
					Log.e("LoginActivity", "log result received --->"+ (data != null));
					loading = false;
					if (data != null) {
						userJson = new JSONObject(data);
						// "success" is compared as a string. The token is read only on success,
						// but "msg" is read on both paths. A missing required key throws, and the
						// catch turns the exception text into info through Tool.exceptionParse.
						if ("true".equals(userJson.getString("success"))) {
							isSuccess = true;
							userToken = userJson.getString("token");
						}
						info = userJson.getString("msg").trim();

						// optString with a null default leaves absent chat fields as null; the
						// nickname defaults to an empty string instead.
						chatuid = userJson.optString("chatuid", null);
						chattoken = userJson.optString("chattoken", null);
						avatar = userJson.optString("avatar",null);
						usernick=userJson.optString("nickname","");
					} else {
						isSuccess = false;
					}
				} catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());

					e.printStackTrace();
				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				loadingDialog.dismiss();
				Log.i("print1", "info=" + info);
				if (isSuccess) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("userToken", userToken);
					startActivity(intent);
					//退出环信账号
					String oldUser = DemoHelper.getInstance().getCurrentUserName();
					// Logs out the previous chat account only when one exists and differs from the
					// new chatuid. A null chatuid also triggers the logout, since equals(null) is
					// false.
					if (!TextUtils.isEmpty(oldUser) && !oldUser.equals(chatuid)) {
						LoginService.LogOutHuanxin(new EMCallBack() {
							@Override
							public void onSuccess() {
								ELog.e(TAG, "环信注销成功！");
							}

							@Override
							public void onError(int code, String error) {
								ELog.e(TAG, "环信注销失败！");
							}

							@Override
							public void onProgress(int progress, String status) {

							}
						});
					}
					// These must be set before saveUser, which reads chatuid and chattoken back
					// from AppContext and compares currentUserNick with the stored nick.
					AppContext.getInstance().setChatUid(chatuid);
					AppContext.getInstance().setChatToken(chattoken);
					AppContext.getInstance().setAvatar(avatar);
					AppContext.currentUserNick = usernick;
					DemoHelper.getInstance().setCurrentUserName(chatuid);
					DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
					saveUser(loginName, userToken, loginPwd);
					// MainActivity was already started above, so finishing removes the login
					// screen from the back stack.
					LoginActivity.this.finish();
					loadingDialog.dismiss();
				} else {
					// The branches match exact server message texts: wrong password reveals the
					// forgot-password link, and an outdated version opens the update dialog. The
					// toast below appears in every failure case.
					if (info.equals("密码错误！")) {
						wjmm_tv.setVisibility(View.VISIBLE);
					}
					if (info.equals("当前版本过低，请更新版本！")) {
						final ConfirmDialog cdialog = new ConfirmDialog(LoginActivity.this);
						cdialog.setTitle("更新提示");
						cdialog.setMessage("你有版本要更新");
						cdialog.show();
						cdialog.setBnt1Name("取消");
						cdialog.setBnt2Name("更新");
						// Confirming the update starts ApkDownLoad from APK_URL and closes the
						// login screen.
						cdialog.setButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UtilMethed.ShowToast(LoginActivity.this, "开始更新");
								new ApkDownLoad(LoginActivity.this,AppConstant.APK_URL, "HealthButler", "版本升级").execute();
								cdialog.dismiss();
								LoginActivity.this.finish();
							}
						});
						cdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								cdialog.dismiss();
							}
						});

					}
					Toast.makeText(LoginActivity.this, info, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
		loadingDialog.setAsyncTask(asyn);
	}

	/**
	 * Reads the whole response body into memory in 8 KB chunks and returns the bytes, or null on a
	 * malformed URL or an I/O error.
	 */
	private byte[] getImagebytes(String url) {
		try {
			URL imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            byte[] buffer = new byte[8192];

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);

            }
            outputStream.close();
            is.close();

            return outputStream.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
		return null;
	}

	/**
	 * Downloads the image the same way on a new thread, then passes the bytes to the profile
	 * manager's uploadUserAvatar. The result is only logged, and failures are printed and
	 * otherwise ignored.
	 */
	private void uploadUserAvatar(final String url) {
		ELog.e("TAG", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL imgUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					byte[] buffer = new byte[8192];

					InputStream is = conn.getInputStream();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);

					}
					outputStream.close();
					is.close();
					String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(outputStream.toByteArray());
					ELog.e(TAG, "upload finish" + avatarUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Gives the field a clear button: del_icon appears at the right edge while the field has text
	 * and is removed when it is empty.
	 */
	private void setTextWatcher(final EditText editText) {
		TextWatcher textEditChanged = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					if (editText.getText().length() > 0) {
						editText.setCompoundDrawablesWithIntrinsicBounds(null, null, del_icon, null);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		};

		// 点击右侧删除图标时清空输入框
		OnTouchListener textEdit_OnTouch = new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						int curX = (int) event.getX();
						// On finger-up, a touch inside the rightmost 40 px of a non-empty field
						// clears it. Example: in a 400 px field, x=370 (over 360) clears it and
						// x=350 does not.
						if (curX > v.getWidth() - 40 && !TextUtils.isEmpty(editText.getText())) {
							editText.setText("");
							// The input type is swapped to TYPE_NULL only while the touch is
							// forwarded, then restored, so the field keeps its original type (for
							// example password) afterwards.
							int cacheInputType = editText.getInputType();

							editText.setInputType(InputType.TYPE_NULL);
							editText.onTouchEvent(event);
							editText.setInputType(cacheInputType);
							// Consumes the event so the field does not handle this touch again.
							return true;
						}
						break;
				}
				return false;
			}
		};
		editText.setOnTouchListener(textEdit_OnTouch);
		editText.addTextChangedListener(textEditChanged);
	}

	/**
	 * Asks the server to send a "sendmail" request for the typed user name and toasts the server's
	 * msg whether or not it succeeded. An HTTP failure only closes the dialog, and a JSON parse
	 * error shows nothing.
	 */
	private void forgetPassword() {
		if (TextUtils.isEmpty(userName_et.getText().toString().trim())) {
			Tool.DisplayToast_Long(this, "没有输入用户名");
		} else {
			RequestParams params = new RequestParams();
			params.put("type", "login");
			params.put("code", userName_et.getText().toString().trim());
			params.put("method", "sendmail");
			loadingDialog.setMsg("请稍等……");
			loadingDialog.show();
			HttpUtil.get(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					loadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						if (jsonObject.getString("success").trim().equals("true")) {
							Tool.DisplayToast_Long(LoginActivity.this, jsonObject.getString("msg"));
						} else {
							Tool.DisplayToast_Long(LoginActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					loadingDialog.dismiss();
				}
			});
		}
	}

	/*
	 * 保存用户名和密码
	 */
	private void saveUser(String userName, String userToken, String pwd) {

		// Writes to the same "userData" file that initParms and showSavedUserName read. The
		// password is kept only when auto-login is ticked and is removed otherwise.
		SharedPreferences store = getSharedPreferences("userData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = store.edit();

		editor.putString("userName", userName);
		if (zddl_cb.isChecked()) {
			editor.putString("pwd", pwd);
		} else {
			editor.remove("pwd");
		}
		editor.putString("userToken", userToken);
		editor.putString("chatuid", AppContext.getInstance().getChatUid());
		editor.putString("chattoken", AppContext.getInstance().getChatToken());
		// Sets nickChanged when no nick was stored or the new one differs; it is never cleared
		// here. Example: stored "A" and new "B" sets it; stored "A" and new "A" leaves it
		// unchanged.
		String oldNick = store.getString("usernick",null);
		if (TextUtils.isEmpty(oldNick)) {
			AppContext.nickChanged = true;
		} else {
			if (!oldNick.equals(AppContext.currentUserNick)) {
				AppContext.nickChanged = true;
			}
		}
		editor.putString("usernick",AppContext.currentUserNick);
		// Auto-login is stored as "yes" or "no"; the "no" case also logs out the chat account.
		if (zddl_cb.isChecked()) {
			editor.putString("zddl", "yes");
		} else {
			editor.putString("zddl", "no");
			LoginService.LogOutHuanxin(new EMCallBack() {
				@Override
				public void onSuccess() {
					ELog.e(TAG, "环信注销成功！");
				}

				@Override
				public void onError(int code, String error) {
					ELog.e(TAG, "环信注销失败！");
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
		// commit writes every change above together, synchronously.
		editor.commit();
	}

	private void showSavedUserName() {
		SharedPreferences store = getSharedPreferences("userData", Context.MODE_PRIVATE);
		String userName = store.getString("userName", "");
		// The trial account name "001" is not copied into the field.
		if (!"001".equals(userName)) {
			userName_et.setText(userName);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation instead of leaving, and the key is consumed whether or
		// not the dialog was already open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitDialog.isShowing()) {
				exitDialog.show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public int getStatusBarTintResource() {
		return R.color.green_26DDA5;
	}

	@Override
	public void initParms(Bundle mbundle) {
		// Only reads the values; initWidgetView applies them to the fields.
		SharedPreferences spf = getSharedPreferences("userData",
				Context.MODE_PRIVATE);
		userName = spf.getString("userName", null);
		pwd = spf.getString("pwd", null);

	}

	@Override
	public int bindLayout() {
		return R.layout.login2_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {

		setTextWatcher(userName_et);
		setTextWatcher(password_et);

		version = UtilMethed.getVersionName(this);
		tv_versionName.setText("V"+version);

		login_bnt.setOnClickListener(onClick);
		wjmm_tv.setOnClickListener(onClick);
		mszc_tv.setOnClickListener(onClick);
		findViewById(R.id.tyzh_tv).setOnClickListener(onClick);
		findViewById(R.id.exit_bnt).setOnClickListener(onClick);

		if (!TextUtils.isEmpty(userName)) {
			userName_et.setText(userName);
		}
		if (!TextUtils.isEmpty(pwd)) {
			password_et.setText(pwd);
		}


		// Restores the ticks from the saved server number before the change listeners are
		// attached, so the restore does not trigger them.
		setBetaHttpUrl();


		// Together with the listener below, this keeps at most one box ticked. Unticking one
		// leaves both off, which means the official URL.
		checkBoxBeta.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					if(checkBoxBetaInside.isChecked()) {
						checkBoxBetaInside.setChecked(false);
					}
				}

			}
		});

		checkBoxBetaInside.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					if(checkBoxBeta.isChecked()) {
						checkBoxBeta.setChecked(false);
					}
				}

			}
		});

		showSavedUserName();
		del_icon = getResources().getDrawable(R.drawable.del_icon);


		exitDialog = new ConfirmDialog(this);
		exitDialog.setMessage("你确定要退出健康管家吗?");
		View.OnClickListener lsn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		};
		exitDialog.setButtonListener(lsn);
		exitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		// login depends on this dialog, which is why the auto-login call comes after it is
		// created.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMsg("正在登录...");

		autoLogin = getIntent().getBooleanExtra("auto",false);
		if (autoLogin) {
			zddl_cb.setChecked(true);
			login(false);
		}


	}

	/**
	 * Unticks and hides both boxes, so any later login uses the official URL.
	 */
	private void setOfficialUrl() {
		checkBoxBetaInside.setChecked(false);
		checkBoxBeta.setChecked(false);
		checkBoxBetaInside.setVisibility(View.GONE);;
		checkBoxBeta.setVisibility(View.GONE);
	}

	/**
	 * Mirrors the saved server number (1, 2 or 3) on the checkboxes; any other value leaves them
	 * as they are.
	 */
	private void setBetaHttpUrl(){
		if(LoginService.getHttpUrlNo(this)==1) {
			checkBoxBetaInside.setChecked(false);
			checkBoxBeta.setChecked(false);
		}else if(LoginService.getHttpUrlNo(this)==2){
			checkBoxBetaInside.setChecked(true);
			checkBoxBeta.setChecked(false);
		}else if(LoginService.getHttpUrlNo(this)==3){
			checkBoxBeta.setChecked(true);
			checkBoxBetaInside.setChecked(false);
		}
	}

	/**
	 * 根据WIFI信息获取本地Mac
	 *
	 * @return 本地Mac地址
	 */
	public String getLocalMacAddress() {
		// The address WifiInfo reports is what login sends as "mark".
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		// Closes a still-visible exit dialog before the activity is torn down.
		if (exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
}
