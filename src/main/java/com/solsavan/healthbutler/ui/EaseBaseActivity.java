/*
 * Base for the chat editing screens. onCreate sets up mContext, a WaitingDialog and the input
 * method manager, and the helpers below use these fields. Subclasses must call super.onCreate
 * before any helper, because the fields are null until then.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solsavan.healthbutler.view.WaitingDialog;

/**
 * 聊天编辑界面基类：等待框与软键盘
 */
public class EaseBaseActivity extends Activity {

	protected Context mContext;
	protected WaitingDialog waitingDialog;
	protected InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		waitingDialog = new WaitingDialog(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	protected void showWaitDialog(String msg) {
		waitingDialog.setMsg(msg);
		waitingDialog.show();
	}

	protected void hideWaitDialog() {
		// The check means calling this twice, or without a prior show, does nothing.
		if (waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/** 隐藏软键盘 */
	protected void hideSoftKeyboard() {
		// Skipped when the window keeps the keyboard hidden or when nothing has focus, since
		// hiding needs the focused view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void back(View v) {
		finish();
	}
}
