/*
 * Activity that loads the signed-in user's profile from the server, shows it, and lets the user
 * change the nickname, the gxqm text, the avatar, the plate number and two phone numbers. The
 * profile load and the nickname, gxqm and avatar changes run through AsyncTask and
 * HttpPostServer.send; the plate and phone changes use HttpUtil.get with an
 * AsyncHttpResponseHandler. A single WaitingDialog and a single InputDialog are shared by all
 * these edits. An avatar change goes from the camera or gallery intent, through onActivityResult
 * and modifyTx, to updateAvatar. Each successful change sets an isUpdate flag, and both exit paths
 * combine the flags into the "isUpdate" result extra.
 */
package com.solsavan.healthbutler;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.constant.ResultCodeConstant;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpPostServer;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.view.InputDialog;
import com.solsavan.healthbutler.view.RoundCornerImageView;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息Activity
 * 
 */
public class Grxx_Ay extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "Grxx_Ay";
	private TextView gxqm_tv, nc_tv, editCarNumber;
	private RoundCornerImageView tx_iv;
	private LinearLayout back_layout, nc_layout, gxqm_layout,
			bottomMenu_layout;
	private EditText editUserName, xb_et, jybh_et;
	private TextView lxfs_et;
	private RelativeLayout tx_layout;
	private WaitingDialog waitingDialog;
	/**
	 * Holds the "data" object of a successful profile reply. It is written in doInBackground on a
	 * worker thread and read in onPostExecute on the UI thread, and it is set only when "success"
	 * reads "true".
	 */
	private JSONObject jsonData;
	private Button pz_btn, xztp_btn, cancel_btn;
	private InputDialog inputDialog;
	/**
	 * Set by photograph before the camera starts and read by onActivityResult for request code 0.
	 * The camera writes to this path through EXTRA_OUTPUT, so the returned intent is not needed
	 * for that case.
	 */
	private String newPhotoPath;
	private View viewCarNumber;
	/**
	 * Each flag is set only after the server reports success and is never reset, so a single
	 * successful edit makes the activity report isUpdate=true when it closes.
	 */
	private boolean isUpdateTitleIcon = false, isUpdateSignature = false,
			isUpdateNick = false, isUpdateCarNumber = false,isUpdatePhoneNumber = false;
	private LinearLayout view_phoneNumber1,view_phoneNumber2; 
	private TextView tv_phoneNo2,tv_phone2Number_arr;

	/**
	 * setContentView must run before initView because findViewById needs the layout. initView must
	 * run before getUserInfo, which shows the waitingDialog that initView creates. The task list
	 * is given a WeakReference, so keeping the activity there does not keep it alive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grzx_grxx_ay);
		initView();
		getUserInfo();// 个人信息
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 组建初始化
	 */
	private void initView() {

		Tool.statisticsCollection("5.20", "");

		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);

		tx_layout = (RelativeLayout) findViewById(R.id.tx_layout);
		tx_layout.setOnClickListener(this);

		tx_iv = (RoundCornerImageView) findViewById(R.id.tx_iv);

		gxqm_layout = (LinearLayout) findViewById(R.id.gxqm_layout);
		gxqm_layout.setOnClickListener(this);

		gxqm_tv = (TextView) findViewById(R.id.gxqm_tv);

		nc_layout = (LinearLayout) findViewById(R.id.nc_layout);
		nc_layout.setOnClickListener(this);
		nc_tv = (TextView) findViewById(R.id.nc_tv);

		view_phoneNumber2 = (LinearLayout) findViewById(R.id.view_phoneNumber2);
		tv_phoneNo2 = (TextView) findViewById(R.id.tv_phoneNo2);
		tv_phone2Number_arr = (TextView) findViewById(R.id.tv_phone2Number_arr);
		view_phoneNumber1 = (LinearLayout) findViewById(R.id.view_phoneNumber1);
		view_phoneNumber1.setOnClickListener(this);
		view_phoneNumber2.setOnClickListener(this);
		xb_et = (EditText) findViewById(R.id.xb_et);

		lxfs_et = (TextView) findViewById(R.id.lxfs_et);

		jybh_et = (EditText) findViewById(R.id.jybh_et);

		bottomMenu_layout = (LinearLayout) findViewById(R.id.bottomMenu_layout);

		pz_btn = (Button) findViewById(R.id.pz_btn);
		pz_btn.setOnClickListener(this);

		xztp_btn = (Button) findViewById(R.id.xztp_btn);
		xztp_btn.setOnClickListener(this);

		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		// The dialog cannot be cancelled by touch or by the back key, so only a request's
		// completion path closes it. Each edit replaces its message before the request starts.
		waitingDialog = new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等...");

		editUserName = (EditText) findViewById(R.id.edit_userName);
		editCarNumber = (TextView) findViewById(R.id.tv_carNo);
		viewCarNumber = findViewById(R.id.view_carNumber);
		viewCarNumber.setOnClickListener(this);

		// This one dialog is reused for every field. Each click handler resets its message, its
		// lines and its button listener, which replaces the listener left by the previous field.
		inputDialog = new InputDialog(this);

	}

	/**
	 * 显示个人信息
	 */
	private void setUserInfo(JSONObject json) {
		// getString throws JSONException when a key is missing, so the first missing key stops the
		// rest of the fields from being filled. Fields set before that point keep their new text.
		try {
			gxqm_tv.setText(json.getString("gxqm"));
			nc_tv.setText(json.getString("nc"));
			xb_et.setText(json.getString("sex"));
			lxfs_et.setText(json.getString("lxfs"));
			jybh_et.setText(json.getString("jybh"));
			editUserName.setText(json.getString("xm"));
			editCarNumber.setText(json.getString("cph"));
			tv_phoneNo2.setText(json.getString("lxfs2"));

			// org.json returns a JSON null as the string "null", so that string means there is no
			// image. Otherwise the Base64 text is decoded into a Bitmap. When there is no image,
			// the sex value "男" or "女" picks a background drawable, and any other value leaves the
			// view as it is.
			if (!"null".equals(json.getString("headimage"))) {
				byte[] imageBytes = Base64.decode(json.getString("headimage"), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes,0, imageBytes.length);
				Bitmap bmp = BitmapFactory.decodeStream(bais);
				tx_iv.setImageBitmap(bmp);
			} else {
				if ("男".equals(json.getString("sex"))) {
					tx_iv.setBackgroundResource(R.drawable.man);
				} else if ("女".equals(json.getString("sex"))) {
					tx_iv.setBackgroundResource(R.drawable.woman);
				}
			}
			if (!json.getString("lxfs2").trim().equals("") && !json.getString("lxfs2").trim().equals("null")) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the waiting dialog only if it is not already showing, then fetches the profile on a
	 * background thread. A null reply leaves info empty, so the failure toast shows an empty
	 * message.
	 */
	private void getUserInfo() {
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			String info = "";

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("authtoken",
							MainActivity.userToken));
					String data = HttpPostServer.send("login", "myhomepage",
							15, param);
					Log.e(TAG, "data=" + data);
					if (data != null) {
						JSONObject tempJson = new JSONObject(data);
						// The value is compared as a string. getString turns a JSON boolean true
						// into "true", so a boolean and a string flag both match.
						if ("true".equals(tempJson.getString("success"))) {
							isSuccess = true;
							jsonData = tempJson.getJSONObject("data");
						}
						// Read after jsonData has been set. If "msg" is missing, the exception is
						// caught and isSuccess becomes false again, so the fetched data is not
						// shown.
						info = tempJson.getString("msg");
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
				// Runs on the UI thread, so the views can be filled here. The dialog is dismissed
				// on both branches.
				if (isSuccess) {
					waitingDialog.dismiss();
					setUserInfo(jsonData);
				} else {
					waitingDialog.dismiss();
					Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
				}
			}

		};
		asyncTask.execute();
	}

	/**
	 * 修改昵称
	 * 
	 * @param newName
	 */
	private void modifyName(final String newName) {
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			String info = "";

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("nc", newName));
					param.add(new BasicNameValuePair("authtoken",
							MainActivity.userToken));
					String data = HttpPostServer.send("login",
							"updatemynickname", 15, param);
					if (data != null) {

						JSONObject tempJson = new JSONObject(data);

						// Success needs both the server reply and the profile manager update, which
						// is made only once the server has taken the nickname. If either fails, the
						// flag stays false and the old nickname remains on screen.
						if ("true".equals(tempJson.getString("success")) && DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(newName)) {
							isSuccess = true;
							isUpdateNick = true;
						}
						info = tempJson.getString("msg");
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
				if (isSuccess) {
					waitingDialog.dismiss();
					// A failed update leaves the old nickname on screen, and the toast below runs
					// in both cases.
					nc_tv.setText(newName);// 显示新的昵称
				} else {
					waitingDialog.dismiss();
				}
				// Shows the server's msg, or the text from Tool.exceptionParse. Both outcomes show
				// this toast.
				Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
			}

		};
		asyncTask.execute();
	}

	/**
	 * 修改个性签名
	 * 
	 * @param gxqm
	 *            个性签名
	 */
	private void modifyGxqm(final String gxqm) {
		// Same flow as modifyName, but success depends only on the server reply, with no local
		// profile update.
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			String info = "";

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean isSuccess = false;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("gxqm", gxqm));
					param.add(new BasicNameValuePair("authtoken",
							MainActivity.userToken));
					String data = HttpPostServer.send("login",
							"updatemypersonsign", 15, param);
					if (data != null) {

						JSONObject tempJson = new JSONObject(data);

						if ("true".equals(tempJson.getString("success"))) {
							isSuccess = true;
							isUpdateSignature = true;
						}
						info = tempJson.getString("msg");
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
				if (isSuccess) {
					waitingDialog.dismiss();
					// The label changes only after the server accepts the new value.
					gxqm_tv.setText(gxqm);
				} else {
					waitingDialog.dismiss();
				}
				Toast.makeText(Grxx_Ay.this, info, Toast.LENGTH_LONG).show();
			}

		};
		asyncTask.execute();
	}

	/**
	 * 修改头像
	 * 
	 * @param filePath
	 */
	private void modifyTx(final String filePath) {
		// The dialog shown here stays open on success and is closed by updateAvatar after its
		// upload finishes. On failure onPostExecute closes it with no message.
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			String info = "";
			// Keeps the Base64 text made in doInBackground so that onPostExecute can rebuild the
			// same bytes without reading the file again.
			String fileData;

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean isSuccess = false;
				try {
					// The file is encoded on the worker thread so that disk reads and encoding
					// stay off the UI thread.
					fileData = Tool.encodeBase64File(filePath);
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("grtx", fileData));
					param.add(new BasicNameValuePair("authtoken",
							MainActivity.userToken));
					String data = HttpPostServer.send("login",
							"updatemyheadimage", 15, param);
					if (data != null) {

						JSONObject tempJson = new JSONObject(data);
						if ("true".equals(tempJson.getString("success"))) {
							isSuccess = true;
							isUpdateTitleIcon = true;
						}
						info = tempJson.getString("msg");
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
				if (isSuccess) {
					// Turns the uploaded Base64 text back into raw bytes for the second upload and
					// for display.
					byte[] imageBytes = Base64.decode(fileData, Base64.DEFAULT);
					updateAvatar(imageBytes);// 更新环信的头像
				} else {
					waitingDialog.dismiss();
				}
			}

		};
		asyncTask.execute();
	}

	/**
	 * uploadUserAvatar is called on a plain background thread, and a non-null URL counts as
	 * success. Both branches switch to the UI thread with runOnUiThread, because they touch views
	 * and the dialog.
	 */
	private void updateAvatar(final byte[] data) {
		new Thread(new Runnable() {
			public void run() {
				
				String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
				ELog.e(TAG, "upload finish" + avatarUrl);
				if (avatarUrl != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Shows the local bytes that were just uploaded, not an image fetched
							// from the returned URL.
							ByteArrayInputStream bais = new ByteArrayInputStream(
									data, 0, data.length);
							Bitmap bmp = BitmapFactory.decodeStream(bais);
							tx_iv.setImageBitmap(bmp);
							waitingDialog.dismiss();
							Toast.makeText(Grxx_Ay.this, "上传成功", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							waitingDialog.dismiss();
							Toast.makeText(Grxx_Ay.this, "上传失败", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 修改车牌号
	 */
	private void updateCarNumber(final String carNumber) {

		// The endpoint is chosen by the "method" and "type" values in the query params, not by
		// HttpPostServer.send.
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "updatemyplatenum");
		params.put("type", "login");
		params.put("platenum", carNumber);

		// The loopj handler is created here on the UI thread, so its callbacks are delivered on
		// the main looper and may update views directly.
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				waitingDialog.dismiss();
				parseUpdateCarNumber(carNumber, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				// A transport failure only closes the dialog. The user sees no message, and the
				// plate label stays unchanged.
				waitingDialog.dismiss();
			}
		});
	}

	/**
	 * 解析车牌号
	 */
	private void parseUpdateCarNumber(String carNumber, String result) {
		// The reply is trimmed before parsing, and the success value is trimmed before comparison.
		// The msg toast shows whether or not the update succeeded. Malformed JSON is only printed.
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				isUpdateCarNumber = true;
				editCarNumber.setText(carNumber);
			}
			Tool.DisplayToast_Long(this, jsonObject.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passing true makes the menu visible and then attaches the slide-up animation. Passing false
	 * attaches the slide-down animation and then hides the menu. The animations are attached with
	 * setAnimation, not started with startAnimation.
	 */
	private void openBottomMenu(boolean flag) {
		if (flag) {
			bottomMenu_layout.setVisibility(View.VISIBLE);
			Animation slide = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.anim_up);
			bottomMenu_layout.setAnimation(slide);
		} else {
			Animation slide = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.anim_down);
			bottomMenu_layout.setAnimation(slide);
			bottomMenu_layout.setVisibility(View.GONE);
		}
	}

	private void photograph() {
		// Without mounted external storage no photo path can be made, so the camera is not
		// launched.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(Grxx_Ay.this, "SD卡不存在!", Toast.LENGTH_LONG).show();
		} else {

			String sd = Environment.getExternalStorageDirectory() + "/";
			// Only this directory is used for the photo path. The ImageTest directory is created
			// but not referenced elsewhere in the activity.
			File file = new File(sd + "jianKangGuanjia/Image/");
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs();
			}
			File file1 = new File(sd + "jianKangGuanjia/ImageTest/");
			if (!file1.exists() && !file1.isDirectory()) {
				file1.mkdirs();
			}
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 当前时间
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd_HH-mm-ss");
			// 图像名称
			newPhotoPath = file.getPath() + "/" + formatter.format(date)
					+ ".jpg";
			// 创建文件
			File out = new File(newPhotoPath);
			Uri uri = Uri.fromFile(out);
			// 设置保存图片的url
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 0 sends the result to the camera branch of onActivityResult.
			startActivityForResult(intent, 0);
		}
	}

	private void openPhotos() {
		// Lets the user pick from the external image store. Request code 1 sends the result to the
		// gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// Any one of the five flags is enough to report isUpdate=true. The same result is
			// built in onKeyDown, so both ways of leaving report the same value.
			boolean isUpdate = false;
			if (isUpdateCarNumber || isUpdateNick || isUpdateSignature
					|| isUpdateTitleIcon || isUpdatePhoneNumber) {
				isUpdate = true;
			}
			setResult(ResultCodeConstant.GRZX_UPDATE_BACK_PERSON_CENTER, new Intent().putExtra("isUpdate", isUpdate));
			this.finish();
			break;
		case R.id.tx_layout:
			// 统计收集 头像点击
			Tool.statisticsCollection("5.21", "");
			// The avatar row toggles the photo menu based on its current visibility.
			if (bottomMenu_layout.getVisibility() == View.GONE) {
				openBottomMenu(true);
			} else {
				openBottomMenu(false);
			}
			break;
		case R.id.gxqm_layout:
			// 统计收集 个性签名
			Tool.statisticsCollection("5.23", "");
			inputDialog.setMessage("请输入新的个性签名!", "");
			inputDialog.setLines(3, 30);
			inputDialog.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String gxqm = inputDialog.getValue();
					// Blank input, after trimming, shows a toast and leaves the dialog open.
					// Accepted input is sent untrimmed.
					if ("".equals(gxqm.trim())) {
						Toast.makeText(Grxx_Ay.this, "个性签名不能为空!",
								Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在修改个性签名...");
						modifyGxqm(gxqm);
						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.nc_layout:
			// 统计收集 昵称
			Tool.statisticsCollection("5.22", "");
			inputDialog.setMessage("请输入新的昵称!", "");
			inputDialog.setLines(1, 10);
			inputDialog.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String newName = inputDialog.getValue();
					// The check is the same as for the gxqm value: the nickname is trimmed only to
					// test for blankness, and the raw value is sent.
					if ("".equals(newName.trim())) {
						Toast.makeText(Grxx_Ay.this, "昵称不能为空!",
								Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在修改昵称...");
						modifyName(newName);
						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.view_carNumber:
			// 统计收集
			Tool.statisticsCollection("5.23", "");
			inputDialog.setMessage("请输入新的车牌号!", "");
			inputDialog.setLines(1, 10);
			inputDialog.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String carNumber = inputDialog.getValue();
					// On success the plate label is updated by parseUpdateCarNumber, not here.
					if ("".equals(carNumber.trim())) {
						Toast.makeText(Grxx_Ay.this, "车牌号不能为空!",
								Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在修改车牌号...");
						updateCarNumber(carNumber);
						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.view_phoneNumber1:
			// The dialog opens filled with the current first number. The input is trimmed before
			// UtilMethed.isMobileNO checks it, and the trimmed value is sent.
			inputDialog.setMessage("请输入电话号码1!", lxfs_et.getText().toString().trim());
			inputDialog.setLines(1, 11);
			inputDialog.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phoneNumber1 = inputDialog.getValue().trim();
					// An input that fails validation keeps the dialog open so it can be corrected.
					if (!UtilMethed.isMobileNO(phoneNumber1)) {
						Toast.makeText(Grxx_Ay.this, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在添加电话号码1...");
						updatePhoneNumber(phoneNumber1);
						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.view_phoneNumber2:
			// Filled with the current second number. Unlike number 1, this input is checked and
			// sent without trimming.
			inputDialog.setMessage("请输入电话号码2!", tv_phoneNo2.getText().toString().trim());
			inputDialog.setLines(1, 11);
			inputDialog.setButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phoneNumber2 = inputDialog.getValue();
					if (!UtilMethed.isMobileNO(phoneNumber2)) {
						Toast.makeText(Grxx_Ay.this, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					} else {
						waitingDialog.setMsg("正在添加电话号码2...");
						updatePhoneNumber2(phoneNumber2);
						inputDialog.dismiss();
					}
				}
			});
			inputDialog.show();
			break;
		case R.id.pz_btn:
			photograph();
			break;
		case R.id.xztp_btn:
			openPhotos();
			break;
		case R.id.cancel_btn:
			openBottomMenu(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加电话号码1
	 */
	private void updatePhoneNumber(final String phoneNumber) {
		// Sends the first number under the param "phone" using the method "setinsertphone".
		// Success sets the same isUpdatePhoneNumber flag as number 2.
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "setinsertphone");
		params.put("type", "login");
		params.put("phone", phoneNumber);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				waitingDialog.dismiss();
				parseUpdatePhoneNumber1(phoneNumber, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				waitingDialog.dismiss();
			}
		});
	}

	/**
	 * 解析电话号码1
	 * @param phoneNumber 请求的电话号码
	 * @param result 返回的json数据
	 */
	private void parseUpdatePhoneNumber1(String phoneNumber, String result) {
		// On success the first-number label shows the value that was sent. A failure reply still
		// shows its msg.
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				isUpdatePhoneNumber = true;
				lxfs_et.setText(phoneNumber);
			}
			Tool.DisplayToast_Long(this, jsonObject.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加电话号码2
	 */
	private void updatePhoneNumber2(final String phoneNumber2) {
		// Same as updatePhoneNumber, except for the method name "setinsertphone2" and the param
		// key "phone2".
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "setinsertphone2");
		params.put("type", "login");
		params.put("phone2", phoneNumber2);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				waitingDialog.dismiss();
				parseUpdatePhoneNumber2(phoneNumber2, new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				waitingDialog.dismiss();
			}
		});
	}

	/**
	 * 解析电话号码2
	 * @param phoneNumber2 请求的电话号码
	 * @param result 返回的json数据
	 */
	private void parseUpdatePhoneNumber2(String phoneNumber2, String result) {
		// Works the same way as parseUpdatePhoneNumber1, but updates the second-number label.
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {
				isUpdatePhoneNumber = true;
				tv_phoneNo2.setText(phoneNumber2);
			}
			Tool.DisplayToast_Long(this, jsonObject.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key is consumed, and true is returned after the result is set. The activity
		// then finishes, just as it does from back_layout. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isUpdate = false;
			if (isUpdateCarNumber || isUpdateNick || isUpdateSignature
					|| isUpdateTitleIcon || isUpdatePhoneNumber) {
				isUpdate = true;
			}
			setResult(ResultCodeConstant.GRZX_UPDATE_BACK_PERSON_CENTER, new Intent().putExtra("isUpdate", isUpdate));
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * For a content URI, MediaStore's DATA column is read from the first row. A file URI gives its
	 * path directly. Any other scheme, an empty cursor, or an exception in the query returns null.
	 */
	public String getPath(final Context context, final Uri uri) {

		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			String path = null;
			try {
				Cursor cursor = context.getContentResolver().query(uri,
						projection, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
				cursor.close();
				return path;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// File
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 and 1 match the codes used by photograph and openPhotos. Results other
		// than RESULT_OK are ignored.
		switch (requestCode) {
		case 0:// 拍照
			if (resultCode == RESULT_OK) {
				// The camera case uses the saved newPhotoPath and does not close the bottom menu.
				modifyTx(newPhotoPath);
			}
			break;

		case 1:// 相册
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();

				// The gallery case resolves the picked URI to a file path, starts the upload, and
				// then closes the bottom menu.
				String path = getPath(this, uri);
				modifyTx(path);
				openBottomMenu(false);
			}
			break;
		}
	}

	/**
	 * Left empty: setup happens in initView, which onCreate calls.
	 */
	@Override
	public void init() {
	}

	@Override
	public void setGui() {
	}

}
