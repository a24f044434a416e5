/*
 * Confirmation screen for leaving or dissolving a group. An optional "deleteToast" extra replaces
 * the prompt text. exit finishes with RESULT_OK, while cancel finishes with the default cancelled
 * result, so the caller acts only on RESULT_OK.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

/**
 * 退出群、解散群前的确认框；确定返回 RESULT_OK
 */
public class ExitGroupDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_group_dialog);
		// Without the extra, the layout's own text is kept.
		String toast = getIntent().getStringExtra("deleteToast");
		if (toast != null) {
			((TextView) findViewById(R.id.tv_text)).setText(toast);
		}
	}

	public void exit(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		finish();
	}
}
