/*
 * Shows two report rows, risk assessments and physical exam reports, each with an unread badge.
 * The badges are fetched again in onResume, so after the user opens a report screen and comes back
 * the counts reflect what was read there. The reply lists entries keyed by code, and showCount
 * hides any badge whose count is "0". Tapping a row opens the matching report screen.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.ReLoginDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报告：风险评估与体检报告，各带未读数；每次回到本界面都重新取未读数
 */
public class MyReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Unread badges; only showCount sets their text and visibility.
	 */
	private TextView tvRiskCount, tvPhysicalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_report);

		setGui();
		init();
	}

	@Override
	public void setGui() {
		tvRiskCount = (TextView) findViewById(R.id.tv_risk_count);
		tvPhysicalCount = (TextView) findViewById(R.id.tv_physical_count);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.row_risk).setOnClickListener(this);
		findViewById(R.id.row_physical).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so the first fetch needs no separate call.
		super.onResume();
		getRedCount();
	}

	/**
	 * 取未读数：601 风险评估，603 体检报告
	 */
	private void getRedCount() {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "redcount");
		params.put("type", "abase");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					// sign "1" means the session has expired; a re-login dialog is shown and
					// success is not read.
					if (jsonObject.getString("sign").trim().equals("1")) {
						new ReLoginDialog(context).setMsg(jsonObject.getString("msg")).show();
					} else if (jsonObject.getString("success").trim().equals("true")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							// A missing code or count throws and stops the loop, so entries
							// applied earlier stay on screen and the catch shows the service
							// error.
							JSONObject o = jsonArray.getJSONObject(i);
							// Codes other than 601 and 603 are skipped; a badge whose code is
							// absent keeps its previous text and visibility.
							if (o.getString("code").equals("601")) {
								showCount(tvRiskCount, o.getString("count"));
							} else if (o.getString("code").equals("603")) {
								showCount(tvPhysicalCount, o.getString("count"));
							}
						}
					} else {
						Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					Tool.DisplayToast_Long(context, getString(R.string.error_service));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void showCount(TextView tv, String count) {
		tv.setText(count);
		// Only the exact string "0" hides the badge: "3" shows a badge reading 3, while "0" hides
		// it.
		tv.setVisibility(count.equals("0") ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.row_risk:
			startActivity(new Intent(context, HealthRiskAssessmentActivity.class));
			break;
		case R.id.row_physical:
			startActivity(new Intent(context, PhysicalTestReportActivity.class));
			break;
		default:
			break;
		}
	}
}
