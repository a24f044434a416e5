/*
 * Shows a non-cancelable prompt with one 重新登录 button; tapping it dismisses the dialog, calls
 * AppContext's removeAll and starts LoginActivity. setMsg sets the text and returns the dialog for
 * chaining.
 */
package com.solsavan.healthbutler.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.LoginActivity;

/**
 * 登录失效对话框：重新登录
 */
public class ReLoginDialog extends ConfirmDialog {

	public ReLoginDialog(final Context context) {
		super(context);
		setTitle("提示");
		setBnt1Visibility(View.GONE);
		setBnt2Name("重新登录");
		setCancelable(false);
		setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				AppContext.getInstance().removeAll();
				Intent intent = new Intent(context, LoginActivity.class);
				// NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the
				// screens left in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		});
	}

	public ReLoginDialog setMsg(String msg) {
		setMessage(msg);
		return this;
	}
}
