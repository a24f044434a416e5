/*
 * Shows the detail screen for one event passed in the host activity's intent, and lets the user
 * apply for it, rate it, and sign in or out by QR scan. init reads the Action and a tab code from
 * the intent, sets the buttons' state and labels, fills the header fields, then calls getData,
 * which fetches the details and fills the web view, the rating and the participant grid. onClick
 * picks an action by tab code: applying through confirmApply, rating through a grade dialog, or
 * launching CaptureActivity, whose result returns through onActivityResult to parseResult and then
 * parseScanPostData. Every request sends MainActivity.userToken and uses the action's getfVARCHAR6
 * value as the event id, and each successful write disables the button that started it.
 */
package com.solsavan.healthbutler.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.CaptureActivity;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.InvolvedAdapter;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.constant.RequestCodeConstant;
import com.solsavan.healthbutler.constant.ResultCodeConstant;
import com.solsavan.healthbutler.entity.Action;
import com.solsavan.healthbutler.entity.Police;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.ConfirmDialog;
import com.solsavan.healthbutler.view.NoScrollGridView;
import com.solsavan.healthbutler.view.ReLoginDialog;
import com.solsavan.healthbutler.view.WaitingDialog;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionContentFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TAG = "ActionContentFragment";

	/**
	 * 控件
	 */
	private TextView tvActionName;
	private TextView tvWorkAddress;
	private TextView tvDate;
	private TextView tvActionAddress;
	private TextView tvJoinNo;
	private TextView tvAstrictNo;
	private TextView tvInvolved;
	private RatingBar ratingBar;
	private RatingBar ratingBarGrade;
	private NoScrollGridView gridView;
	private WebView webView;
	private Button btnSignInOut;
	private Button btnApplyScore;
	private ImageView imgIcon;
	private Button btnConfirm;
	private Button btnCancel;
	private TextView tvEvaluate;
	private View viewRegisterSign;
	
	private TextView tv_apply_date;
	private TextView tv_point_participants;
	private TextView tv_point_my;
	private TextView tv_sponsors;
	
	/**
	 * 数据
	 */
	private Action action;
	/**
	 * Tab the screen was opened from, read in init: 1 is not yet applied, 2 is applied, 3 is
	 * history. It decides the button labels and which request onClick sends.
	 */
	private int tabCodeId;
	/**
	 * Participants parsed from the detail response's FUSERS array. involvedAdapter holds this same
	 * list, so entries are appended in place and the adapter is then notified.
	 */
	private List<Police> polices;
	private InvolvedAdapter involvedAdapter;
	/**
	 * Shown only while the scan request runs. The other waiting dialog covers the detail, apply,
	 * rating and signInOut requests.
	 */
	private  WaitingDialog waitingDialog;// 等待对话框
	private WaitingDialog dialog;
	/**
	 * Used for the apply confirmation only. The rating branch of onClick declares a local of the
	 * same name that hides this field.
	 */
	private ConfirmDialog confirmDialog;
	/**
	 * Built anew each time a detail response carries sign "1".
	 */
	private ReLoginDialog reLoginDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives view recreation, so it is inflated and wired only the first time.
		// setGui, init and therefore getData run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_action_content, null);
			setGui();
			init();
		}
		// A cached rootView may still be attached to its old container. Detaching it first avoids
		// the platform's error for adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void setGui() {
		tvActionName = (TextView) rootView.findViewById(R.id.tv_actionName);
		imgIcon = (ImageView) rootView.findViewById(R.id.img_bg);
		tvWorkAddress = (TextView) rootView.findViewById(R.id.tv_workUnit);
		tvDate = (TextView) rootView.findViewById(R.id.tv_date);
		tvActionAddress = (TextView) rootView.findViewById(R.id.tv_address);
		tvJoinNo = (TextView) rootView.findViewById(R.id.tv_joinNo);
		tvAstrictNo = (TextView) rootView.findViewById(R.id.tv_astrictNo);
		ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar_SI);
		tvInvolved = (TextView) rootView.findViewById(R.id.tv_personNo);
		gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
		webView = (WebView) rootView.findViewById(R.id.webview);
		viewRegisterSign=rootView.findViewById(R.id.view_registerSign);
		btnApplyScore = (Button) rootView.findViewById(R.id.btn_apply_Score);
		btnSignInOut = (Button) rootView.findViewById(R.id.btn_sign_in_out);
		
		
		
		tv_apply_date=(TextView)rootView.findViewById(R.id.tv_apply_date);
		tv_point_participants=(TextView)rootView.findViewById(R.id.tv_point_participants);
		tv_point_my=(TextView)rootView.findViewById(R.id.tv_point_my);
		tv_sponsors=(TextView)rootView.findViewById(R.id.tv_sponsors);
		
		
		// These dialogs need context, which onCreate set from the host activity.
		dialog = new WaitingDialog(context);
		confirmDialog=new ConfirmDialog(context);
		dialog.setMsg("请稍等……");
	}

	@Override
	public void init() {
		context = this.getActivity();
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等……");
		// Outside touches do not close the scan wait dialog, so it stays until the request
		// answers.
		waitingDialog.setCanceledOnTouchOutside(false);
		gridView.setOnItemClickListener(this);
		// The host intent must carry a serializable "action", and every later request reads its id
		// from it. A missing tabCodeId extra falls back to 1.
		action = (Action) getActivity().getIntent().getSerializableExtra(
				"action");
		tabCodeId = getActivity().getIntent().getIntExtra("tabCodeId", 1);
		switch (tabCodeId) {
		// 未报名
		case 1:
			// In tab 1 a trimmed value of "1" in either field disables the matching button before
			// the user can tap it.
			if (action.getfVARCHAR3().trim().equals("1")) {
				btnApplyScore.setEnabled(false);
			}
			if (action.getfVARCHAR4().trim().equals("1")) {
				btnSignInOut.setEnabled(false);
			}
			break;
		// 已报名
		case 2:
			if (action.getfVARCHAR5().trim().equals("1")) {
				btnSignInOut.setEnabled(false);
			}
			// Rating stays enabled only when this field is exactly "-1". Any other value, for
			// example "0", disables it.
			if (!action.getfVARCHAR20().trim().equals("-1")) {
				btnApplyScore.setEnabled(false);
			}
			// In tab 2 the same two buttons take on their second roles, rating and sign-out, and
			// onClick branches on tabCodeId to match.
			btnApplyScore.setText("评分");
			btnSignInOut.setText("签出");
			break;
		// 历史
		case 3:
			// History hides the whole register and sign area, so neither button can be reached.
			viewRegisterSign.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		polices = new ArrayList<Police>();
		involvedAdapter = new InvolvedAdapter(context, polices);
		gridView.setAdapter(involvedAdapter);
		// A failed image load is caught here so the text fields below still get filled.
		try {
			Tool.displayImage(context, action.getfVARCHAR21(), imgIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_apply_date.setText(action.getFVARCHAR33());//申请日期
		tv_point_participants.setText(action.getFVARCHAR29());//参与积分
		tv_point_my.setText(action.getFVARCHAR34());//个人总积分
		tv_sponsors.setText(action.getFVARCHAR32());//主办单位
		
		tvWorkAddress.setText(action.getfVARCHAR10());
		// Provisional value: parseGetData overwrites it with the detail's FVARCHAR16, and likewise
		// tv_point_my, once getData succeeds.
		tvDate.setText(action.getfVARCHAR14());
		tvJoinNo.setText(action.getfVARCHAR18());
		tvAstrictNo.setText(action.getfVARCHAR17());

		btnApplyScore.setOnClickListener(this);
		btnSignInOut.setOnClickListener(this);
		
		// Runs last because parseGetData fills polices and involvedAdapter, which must exist by
		// then.
		getData();
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "eventappquery2");
		params.put("fpid", action.getfVARCHAR6());
		params.put("type", "eventcode");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			 @Override 
             public void onSuccess(int statusCode, Header[] headers ,byte[] responseBody) {  
				 dialog.dismiss();
				 // Decoded with the platform default charset before parsing.
				 String result=new String(responseBody);
				 parseGetData(result);
         }
			 @Override 
             public void onFailure(int statusCode, Header[] headers ,byte[] responseBody,  Throwable error) {  
				 dialog.dismiss();
				 Tool.DisplayToast_Long(context, getString(R.string.error_service));
				 }

		});
	}
	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void parseGetData( String result) {
		Log.e(TAG, "详情=" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// A response without "sign" makes getString throw, which jumps to the catch and skips
			// all of the parsing below.
			String signValue=jsonObject.getString("sign").trim();
			// The re-login dialog does not stop parsing. A response with sign "1" and success
			// "true" still fills the screen.
			if(null!=signValue && signValue.equals("1")){
				reLoginDialog=new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonData = jsonObject.getJSONArray("data");
				// Only the first element of data is used. An empty array leaves the fields as init
				// set them.
				if (jsonData.length() > 0) {
					JSONObject detailObject = jsonData.getJSONObject(0);
					String fvarchar22 = detailObject.getString("FVARCHAR22");
					// The HTML is loaded with a null base URL, so relative links in it have
					// nothing to resolve against.
					webView.loadDataWithBaseURL(null, fvarchar22, "text/html",
							"UTF-8", null);

					tvActionAddress.setText(detailObject.getString("FVARCHAR25"));
					tvActionName.setText(detailObject.getString("FVARCHAR7"));
					tvDate.setText(detailObject.getString("FVARCHAR16"));
					tv_point_my.setText(detailObject.getString("FVARCHAR34"));
					// A non-numeric rating is caught here, which leaves the bar unchanged and lets
					// the participants still load.
					try {
						ratingBar.setRating(Float.parseFloat(detailObject
								.getString("FVARCHAR19")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// 参与人员
					JSONArray FUSERSJsonArray = null;
					// A missing or non-array FUSERS leaves this null, and the participant section
					// is skipped.
					try {
						FUSERSJsonArray = detailObject.getJSONArray("FUSERS");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (FUSERSJsonArray != null) {
						if (FUSERSJsonArray.length() > 0) {
							tvInvolved.setText(String.valueOf(FUSERSJsonArray
									.length()));
							// Each user needs all five fields. A missing one throws out to the
							// outer catch after earlier users were added, and the adapter is then
							// never notified.
							for (int i = 0; i < FUSERSJsonArray.length(); i++) {
								JSONObject userObject = FUSERSJsonArray
										.getJSONObject(i);
								String FVARCHAR1 = userObject
										.getString("FVARCHAR1");
								String FVARCHAR2 = userObject
										.getString("FVARCHAR2");
								String FVARCHAR3 = userObject
										.getString("FVARCHAR3");
								String FVARCHAR4 = userObject
										.getString("FVARCHAR4");
								String FVARCHAR5 = userObject
										.getString("FVARCHAR5");
								Police police = new Police(FVARCHAR1,
										FVARCHAR2, FVARCHAR3, FVARCHAR4,
										FVARCHAR5);
								// The list is appended to without being cleared, which holds only
								// because getData runs once per inflated view.
								polices.add(police);
							}
							involvedAdapter.notifyDataSetChanged();
						}
					}

				}
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply_Score:
			switch (tabCodeId) {
			// 未报名
			case 1:
				// Zero points apply straight away with no confirmation. Any other text, empty
				// included, asks first.
				if("0".equals(tv_point_participants.getText().toString())){
					confirmApply();
				}else{
					// The message uses the point labels' current text, which the detail response
					// may already have updated.
					confirmDialog.setMessage("报名将扣除"+tv_point_participants.getText()+"积分，您现有"+tv_point_my.getText()+"积分，请确认是否报名？");
					confirmDialog.setButtonListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog closes before confirmApply shows the wait dialog, so the
							// two are never on screen together.
							confirmDialog.dismiss();
							confirmApply();
						}
					});
					confirmDialog.show();
				}
				
				break;
			// 已报名
			case 2:
				// A fresh dialog with the grade layout is built on each tap. The ratingBarGrade
				// and tvEvaluate fields are pointed at its views so the confirm listener can read
				// them.
				final ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setContentView(R.layout.dialog_grade);
				confirmDialog.setCanceledOnTouchOutside(true);
				ratingBarGrade = (RatingBar) confirmDialog
						.findViewById(R.id.ratingBar);
				tvEvaluate = (TextView) confirmDialog.findViewById(R.id.tv_grade);
				btnConfirm = (Button) confirmDialog.findViewById(R.id.bnt2);
				btnCancel = (Button) confirmDialog.findViewById(R.id.bnt1);
				ratingBarGrade
						.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {
								// Maps 0 to the lowest label, (0, 1.5) and [1.5, 3.5) to the next
								// two, [3.5, 5) to the fourth, and 5 to the highest.
								if (rating == 0) {
									tvEvaluate.setText("非常不满意");
								} else if (rating > 0 && rating < 1.5) {
									tvEvaluate.setText("不满意");
								} else if (rating >= 1.5 && rating < 3.5) {
									tvEvaluate.setText("一般");
								} else if (rating >= 3.5 && rating < 5) {
									tvEvaluate.setText("满意");
								} else if (rating == 5) {
									tvEvaluate.setText("非常满意");
								}

							}
						});
				btnConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rating request with status "4". A rating of 3.5 is sent as fvalue "3.5"
						// with fmsg set to its label. If the bar was never moved, fmsg holds the
						// layout's initial text.
						RequestParams params = new RequestParams();
						params.put("method", "eventappcz");
						params.put("type", "eventcode");
						params.put("authtoken", MainActivity.userToken);
						params.put("fpid", action.getfVARCHAR6());
						params.put("status", "4");
						params.put("fvalue",
								String.valueOf(ratingBarGrade.getRating()));
						params.put("fmsg", tvEvaluate.getText().toString());
						params.put("ftype", "1");
						// The grade dialog closes before the shared wait dialog appears.
						confirmDialog.dismiss();
						dialog.show();
						HttpUtil.get(params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								dialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											new String(responseBody));
									if (jsonObject.getString("success").trim()
											.equals("true")) {
										Tool.DisplayToast_Long(context,
												jsonObject.getString("msg"));
										// A successful rating disables the button, allowing one
										// rating per screen.
										btnApplyScore.setEnabled(false);
									} else {
										Tool.DisplayToast_Long(context,
												jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								dialog.dismiss();
								Tool.DisplayToast_Long(context, getString(R.string.error_service));
							}
						});
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				// Returning false leaves every key to the default handling, so Back still closes
				// the dialog.
				confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});
				confirmDialog.show();
				break;

			default:
				break;
			}
			break;
		case R.id.btn_sign_in_out:
			// The intent is built for every tab, but only tabs 1 and 2 launch the scanner.
			Intent intent = new Intent(context, CaptureActivity.class);
			switch (tabCodeId) {
			// 未报名
			case 1:
				// The request code marks a sign-in or a sign-out scan. onActivityResult tells them
				// apart only by this request code.
				startActivityForResult(intent, RequestCodeConstant.ACTION_SIGN_IN_TO_CAPTURE);
				break;

			case 2:
				startActivityForResult(intent, RequestCodeConstant.ACTION_SIGN_OUT_TO_CAPTURE);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends an apply request with status "1". A success response disables the apply button, and
	 * either outcome shows the server's msg.
	 */
	private void confirmApply() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("method", "eventappcz");
		params.put("type", "eventcode");
		params.put("fpid", action.getfVARCHAR6());
		params.put("status", "1");// 报名
		params.put("authtoken", MainActivity.userToken);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			 @Override 
             public void onSuccess(int statusCode, Header[] headers ,byte[] responseBody) {  
				 dialog.dismiss();
				 try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						if (jsonObject.getString("success").equals("true")) {
							Tool.DisplayToast_Long(context,
									jsonObject.getString("msg"));
							btnApplyScore.setEnabled(false);
						} else {
							Tool.DisplayToast_Long(context,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
         }
			 @Override 
             public void onFailure(int statusCode, Header[] headers ,byte[] responseBody,  Throwable error) {  
				 dialog.dismiss();
				 Tool.DisplayToast_Long(context, getString(R.string.error_service));
				 }

		});
	}

	

	// 扫码签到/签出的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches require CaptureActivity's result code CAPTURE_BACK_ACTION_SIGN. Any other
		// result, including a cancelled scan, is ignored.
		if (requestCode == RequestCodeConstant.ACTION_SIGN_IN_TO_CAPTURE
				&& resultCode == ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN) {
			Log.e("签到");
			// The scanner hands back the scanned text under "data", which parseResult expects to
			// be JSON.
			String result = data.getStringExtra("data");
			parseResult(result);

			Log.e(TAG, result);
		} else if (requestCode == RequestCodeConstant.ACTION_SIGN_OUT_TO_CAPTURE
				&& resultCode == ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN) {
			Log.e("签出");
			String result = data.getStringExtra("data");
			parseResult(result);

			Log.e(TAG, result);
		}
	}

	/**
	 * 扫描签到
	 */
	private void parseResult(String result) {
		try {
			// The scanned text must be JSON with title, id and code. Title is read only so that
			// its absence throws into the catch, which shows no toast.
			JSONObject jsonObject = new JSONObject(result.trim());
			jsonObject.getString("title");
			String id = jsonObject.getString("id");
			// The code must belong to this event. For example, a code whose id names a different
			// event gets the invalid-code toast and sends nothing.
			if (action.getfVARCHAR6().equals(id)) {
				String code = jsonObject.getString("code");
				RequestParams params = new RequestParams();
				// The scan request carries no sign-in or sign-out flag, so both request codes send
				// the same parameters.
				params.put("method", "scan");
				params.put("type", "qrcode");
				params.put("code", code);
				params.put("id", id);
				params.put("authtoken", MainActivity.userToken);
				waitingDialog.show();
				HttpUtil.get(params, new AsyncHttpResponseHandler() {

					 @Override 
		             public void onSuccess(int statusCode, Header[] headers ,byte[] responseBody) {  
						 waitingDialog.dismiss();
						 String result=new String(responseBody);
					
						parseScanPostData(result);
		             }
					 @Override 
		             public void onFailure(int statusCode, Header[] headers ,byte[] responseBody,  Throwable error) {  
						 waitingDialog.dismiss();
						 Tool.DisplayToast_Long(context, getString(R.string.error_service));
						 }

				});
			} else {
				Tool.DisplayToast_Long(context, "此二维码无效！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the scan response into a toast. Text that is not JSON gets a generic server-error
	 * toast, and success disables the sign button.
	 */
	private void parseScanPostData( String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").equals("true")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				btnSignInOut.setEnabled(false);
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, "服务器发现错误");
			e.printStackTrace();
		}
	}

	/**
	 * 签到签出
	 * 
	 * @param result
	 * @param sign
	 */
	private void signInOut(String result, String sign) {
		// Checks that the scanned JSON's id matches this event, then posts the given status value
		// through eventappcz. Success disables the sign button, and a mismatched id gets the
		// invalid-code toast.
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String id = jsonObject.getString("id");
			if (action.getfVARCHAR6().equals(id)) {
				RequestParams params = new RequestParams();
				params.put("method", "eventappcz");
				params.put("authtoken", MainActivity.userToken);
				params.put("type", "eventcode");
				params.put("fpid", id);
				params.put("status", sign);
				dialog.show();
				HttpUtil.get(params, new AsyncHttpResponseHandler() {

					 @Override 
		             public void onSuccess(int statusCode, Header[] headers ,byte[] responseBody) {  
						 dialog.dismiss();
						 try {
								JSONObject jsonObject = new JSONObject(new String(
										responseBody));
								if (jsonObject.getString("success").trim()
										.equals("true")) {
									Tool.DisplayToast_Long(context,
											jsonObject.getString("msg"));
									btnSignInOut.setEnabled(false);
								} else {
									Tool.DisplayToast_Long(context,
											jsonObject.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
		             }
					 @Override 
		             public void onFailure(int statusCode, Header[] headers ,byte[] responseBody,  Throwable error) {  
						 	dialog.dismiss();
							 Tool.DisplayToast_Long(context, getString(R.string.error_service));
					 }

				});
			} else {
				Tool.DisplayToast_Long(context, "此二维码无效！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the participant grid is handled. Clicks from any other parent fall through.
		switch (parent.getId()) {
		case R.id.gridView:
			ConfirmDialog confirmDialog = new ConfirmDialog(context);
			confirmDialog.setCanceledOnTouchOutside(true);
			// Hides the first button, so the dialog offers a single button.
			confirmDialog.setBnt1Visibility(View.GONE);
			// The position indexes polices directly, which matches the grid because the adapter
			// holds the same list. The dialog shows the participant's first two fields, unit and
			// name.
			confirmDialog.setMessage("单位："+polices.get(position).getFVARCHAR1()+"\n姓名："+polices.get(position).getFVARCHAR2());
			confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			confirmDialog.show();
			break;

		default:
			break;
		}
		
	}
}
