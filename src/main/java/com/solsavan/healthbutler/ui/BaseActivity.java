/*
 * Base for the chat screens, with a shared back handler that closes the screen. inputMethodManager
 * is not set here; subclasses assign it before use.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 聊天界面基类（群列表、群简介）
 */
public class BaseActivity extends Activity {

	protected InputMethodManager inputMethodManager;

	/** 返回 */
	public void back(View view) {
		finish();
	}
}
