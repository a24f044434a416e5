/*
 * Two-button dialog built from dialog_confirm. The constructor binds the title, message and both
 * buttons, and gives each button a listener that only dismisses. Callers set the texts and
 * visibility, then may swap the second button's action through setButtonListener. The first button
 * always keeps dismissing.
 */
package com.solsavan.healthbutler.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

/**
 * 确认对话框：左键取消，右键确认（未设监听时关闭）
 */
public class ConfirmDialog extends Dialog {

	private final TextView tv_title;
	private final TextView tv_message;
	private final Button bnt1;
	private final Button bnt2;

	public ConfirmDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_confirm);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_message = (TextView) findViewById(R.id.tv_message);
		bnt1 = (Button) findViewById(R.id.bnt1);
		bnt2 = (Button) findViewById(R.id.bnt2);
		// One shared listener, so either button closes the dialog until a caller replaces it.
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		bnt1.setOnClickListener(dismiss);
		bnt2.setOnClickListener(dismiss);
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
		// Made visible here, so any title set through this method is shown even if the layout
		// starts the view hidden.
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setBnt1Name(String name) {
		bnt1.setText(name);
	}

	public void setBnt2Name(String name) {
		bnt2.setText(name);
	}

	public void setBnt1Visibility(int visibility) {
		bnt1.setVisibility(visibility);
	}

	/** 确认键的监听 */
	public void setButtonListener(View.OnClickListener listener) {
		// Replaces the default dismiss listener, so the given listener must call dismiss itself if
		// the dialog should close.
		bnt2.setOnClickListener(listener);
	}
}
