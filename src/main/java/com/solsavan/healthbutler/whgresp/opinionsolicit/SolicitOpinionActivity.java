/*
 * Lets the user submit a suggestion. The submit button sends the trimmed text, the user token and
 * the is_action extra (false when absent) to the login module's savemyopinion call. The server's
 * msg is toasted whatever the outcome, and the screen closes only when success reads true.
 */
package com.solsavan.healthbutler.whgresp.opinionsolicit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提建议：提交输入的建议（连同 extra "is_action"），成功后提示并关闭
 */
public class SolicitOpinionActivity extends BaseActivity implements View.OnClickListener {

	private EditText etOpinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_opinion);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		etOpinion = (EditText) findViewById(R.id.et_opinion);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_tv)).setText("提建议");
		findViewById(R.id.back_ly).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The text is read before the view check, and a back tap finishes without using it.
		String text = etOpinion.getText().toString().trim();
		if (v.getId() == R.id.back_ly) {
			finish();
			return;
		}
		// Whitespace-only input trims to empty and is refused here without a request.
		if (text.length() == 0) {
			Tool.DisplayToast_Short(context, "请输入您的建议");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("fcontent", text);
		// Sent as the string true or false.
		params.put("is_action", String.valueOf(getIntent().getBooleanExtra("is_action", false)));
		HttpUtil.post(params, "login", "savemyopinion", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					Tool.DisplayToast_Short(context, json.getString("msg"));
					if (json.getString("success").equals("true")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}
}
