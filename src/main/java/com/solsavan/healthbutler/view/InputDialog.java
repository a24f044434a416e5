/*
 * Dialog from dialog_input with a prompt, one text field and two buttons. The first button only
 * dismisses. The second does nothing until setButtonListener gives it a listener, which can read
 * the text through getValue.
 */
package com.solsavan.healthbutler.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

/**
 * 输入对话框
 */
public class InputDialog extends Dialog {

	private final TextView tv_title;
	private final EditText et_value;
	private final Button bnt2;

	public InputDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_input);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_value = (EditText) findViewById(R.id.et_value);
		bnt2 = (Button) findViewById(R.id.bnt2);
		// The first button is never changed again, so it is wired once here and not kept as a
		// field.
		findViewById(R.id.bnt1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String prompt, String value) {
		tv_title.setText(prompt);
		et_value.setText(value);
	}

	public void setLines(int lines, int maxLength) {
		et_value.setLines(lines);
		// Replaces any existing filters with a single length filter, so input beyond maxLength
		// characters is cut off.
		et_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	/** 确定键的监听 */
	public void setButtonListener(View.OnClickListener listener) {
		// The listener must dismiss the dialog itself if it should close.
		bnt2.setOnClickListener(listener);
	}

	public String getValue() {
		// Returns the current text, which may be empty.
		return et_value.getText().toString();
	}
}
