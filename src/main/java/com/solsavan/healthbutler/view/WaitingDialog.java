/*
 * Dialog in the app's dialog style that inflates dialog_waiting in its constructor, so setMsg can
 * change the tv_msg text at any time after construction.
 */
package com.solsavan.healthbutler.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

/**
 * 等待对话框：转圈与提示语
 */
public class WaitingDialog extends Dialog {

	private final TextView tv_msg;

	public WaitingDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_waiting);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
	}

	public void setMsg(String msg) {
		tv_msg.setText(msg);
	}
}
