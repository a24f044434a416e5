/*
 * Shows the first entry of a server list requested with type "convenience", and lets the user open
 * its web address, call a fixed number or fetch it again. initWidgetView wires the click
 * listeners, creates the shared ConfirmDialog and starts getData. The reply goes to parseGetData,
 * which fills the text views and image and stores the web address in url for the detail button.
 * onClick dispatches on view id and reuses the one dialog for the call prompt.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.IBaseActivity;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.ImageUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.view.ConfirmDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeShunActivity extends IBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.tv_read_me)
	private TextView tv_read_me;
	@ViewInject(R.id.tv_read_me2)
	private TextView tv_read_me2;
	@ViewInject(R.id.tv_call)
	private TextView tv_call;

	@ViewInject(R.id.tv_discount_price)
	private TextView tv_discount_price;
	@ViewInject(R.id.btn_show_info)
	private Button btn_show_info;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.tv_message)
	private TextView tv_message;
	/**
	 * Set only by parseGetData from "webaddress". It stays null until a reply parses, and onClick
	 * treats that as having no details.
	 */
	private String url;
	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {

	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_he_shun;
	}

	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText(getString(R.string.hesun));
		menu1_tv.setText(getString(R.string.refresh));
		back_ly.setOnClickListener(this);
		menu1_tv.setOnClickListener(this);
		btn_show_info.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		// Created before any click can reach onClick, because the tv_call branch uses this field
		// without a null check.
		dialog = new ConfirmDialog(this);
		getData();
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
	private void getData() {
		/*
		 * {"authtoken": token,"method": "list","type": "convenience"}
		 */
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "list");
		params.put("type", "convenience");
		// A random 0–999 value under "randow", so repeated requests differ in their query string.
		params.put("randow",
				String.valueOf((int) (Math.random() * 1000)));
		showProgressDialog(false, true);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Both callbacks close the progress dialog, so it never stays up after the request
				// ends.
				closeProgressDialog();
				parseGetData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeProgressDialog();
			}
		});
	}

	/**
	 * Only element 0 of "data" is read. A missing key throws JSONException, which is only printed,
	 * and views already set by then keep their new values.
	 */
	private void parseGetData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// Boolean.parseBoolean is true only for "true" in any letter case, so any other value
			// leaves the screen unchanged.
			if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					JSONObject jsonObject_inner = jsonArray.getJSONObject(0);
					// An inner "success" of "0" shows "message" as text. Any other value decodes
					// "message" into a bitmap with ImageUtil.parseBitmap.
					if(jsonObject_inner.getString("success").trim().equals("0")){
						image.setVisibility(View.GONE);
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText(jsonObject_inner.getString("message").trim());
					}else{
						tv_message.setVisibility(View.GONE);
						image.setVisibility(View.VISIBLE);
						image.setImageBitmap(ImageUtil.parseBitmap(jsonObject_inner.getString("message").trim()));
					}
					String imageurl = jsonObject_inner.getString("url");
					tv_read_me.setText(jsonObject_inner
							.getString("actiondata"));
					tv_read_me2.setText(jsonObject_inner.getString("desc"));
					// The discount is shown as received, with a fixed suffix appended.
					tv_discount_price.setText(jsonObject_inner.getString("discount")+"折");
					url = jsonObject_inner.getString("webaddress");
					// Loads "url" into the same ImageView in both branches. The suffix begins with
					// "&", so it joins a query string the url already carries.
					Tool.displayImage(this, imageurl+"&randow="+String.valueOf((int) (Math.random() * 1000)), image);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_info:
			// org.json's getString turns a JSON null into the text "null", so that literal counts
			// as no address, as an empty string does.
			if (TextUtils.isEmpty(url) || url.trim().equals("null")) {
				Tool.DisplayToast_Short(this, "没有详情");
			} else {
				Intent myIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(myIntent);
			}
			break;
		case R.id.tv_call:
			// Message, button label and listener are set again on each click before show, so the
			// shared dialog always carries the call action.
			dialog.setMessage("10000000000");
			dialog.setBnt2Name("呼叫");
			dialog.setButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UtilMethed.callphone(HeShunActivity.this, "10000000000");
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.back_ly:
			finish();
			break;
		case R.id.menu1_tv:
			// Reruns the same request. A successful parse overwrites every field it sets.
			getData();
			break;
		default:
			break;
		}
	}


	private ConfirmDialog dialog;

}
