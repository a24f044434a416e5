/*
 * Shows one exam booking, passed in as JSON text under "result", together with a completion flag
 * from "fcomplete". init builds a single block of text: hospital, booking date and package from
 * the reply's "data" object, followed by the status line.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检结果：显示历史体检传来的预约信息
 */
public class ExamResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);

		setGui();
		init();
	}

	@Override
	public void setGui() {
	}

	@Override
	public void init() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		String text = "";
		try {
			// If the text is malformed or has no data object, the catch leaves text empty and only
			// the status line is shown.
			JSONObject data = new JSONObject(getIntent().getStringExtra("result")).getJSONObject("data");
			// optString returns an empty string for an absent field, so that value shows blank.
			text = "体检医院：" + data.optString("Fhospitalname") + "\n预约日期：" + data.optString("Forderdate")
					+ "\n体检套餐：" + data.optString("Fpackagename");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the exact string "1" counts as complete; a null or any other value shows not
		// completed.
		text += "\n状态：" + ("1".equals(getIntent().getStringExtra("fcomplete")) ? "已完成" : "未完成");
		((TextView) findViewById(R.id.tv_exam_result)).setText(text);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
