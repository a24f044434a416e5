/*
 * Stands in for a camera scan: the user types the code's text, and confirming returns it to the
 * caller under the result code CAPTURE_BACK_ACTION_SIGN with the extra "data". onCreate inflates
 * the layout, setGui binds the input field, and init sets the title and wires both click targets.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.constant.ResultCodeConstant;

/**
 * 扫一扫：代替相机扫码，输入二维码的文字后返回（结果码 1005，"data" 为扫到的文字）
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private EditText etData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		etData = (EditText) findViewById(R.id.et_data);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_tv)).setText("扫一扫");
		findViewById(R.id.back_ly).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The text is returned exactly as typed, untrimmed and possibly empty, and the caller
			// receives this result code rather than RESULT_OK.
			setResult(ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN,
					new Intent().putExtra("data", etData.getText().toString()));
			finish();
			break;
		case R.id.back_ly:
			// Finishing without setResult leaves the default canceled result, so the caller gets
			// no text.
			finish();
			break;
		}
	}
}
