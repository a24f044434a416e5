/*
 * Sends a friend request to the user id in the "uid" extra. The note is editable and starts as
 * "我是" plus the current user's nickname. addContact shows a progress dialog, runs the blocking
 * Hyphenate call on a new thread and then returns to the UI thread. There it dismisses the dialog
 * and either closes the screen on success or shows the error and stays open.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.util.Tool;

/**
 * 加好友：填写验证消息，向 "uid" 发送好友请求，等对方同意
 */
public class AddContactActivity extends Activity {

	private String toAddUsername;
	private EditText note;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		// The target id must be in the intent; it is used both for the shown nickname and for the
		// request.
		toAddUsername = getIntent().getStringExtra("uid");
		EaseUserUtils.setUserNick(toAddUsername, (TextView) findViewById(R.id.name));
		note = (EditText) findViewById(R.id.edit_note);
		note.setText("我是" + AppContext.currentUserNick);
	}

	/** 发送好友请求 */
	public void addContact(View view) {
		// The note is read on the UI thread before the worker starts, so the thread never touches
		// the view.
		final String reason = note.getText().toString().trim();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.Is_sending_a_request));
		progressDialog.show();
		// addContact blocks on the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().contactManager().addContact(toAddUsername, reason);
					// Dialog, toast and finish must run on the UI thread, hence runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Tool.DisplayToast_Short(AddContactActivity.this, "发送请求成功，等待对方验证");
							finish();
						}
					});
				} catch (final HyphenateException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Tool.DisplayToast_Short(AddContactActivity.this, "请求添加好友失败:" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	public void back(View view) {
		finish();
	}
}
