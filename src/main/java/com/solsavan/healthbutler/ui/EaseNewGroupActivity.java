/*
 * Creates a chat group in two steps. save checks that a group name was typed, then opens
 * EaseCheckPersonActivity to pick members. onActivityResult, on the matching request and result
 * codes, passes the comma-separated user list to createGroup. createGroup calls the Hyphenate
 * group manager on a new thread because that call is synchronous, then returns to the UI thread to
 * close the waiting dialog and report the outcome.
 */
package com.solsavan.healthbutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.util.Tool;

/**
 * 创建群：填群名，选成员（EaseCheckPersonActivity），再建群
 */
public class EaseNewGroupActivity extends EaseBaseActivity {

	/**
	 * Request code for the member picker; it is matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK = 0;
	/** EaseCheckPersonActivity 选好人后的结果码，人在 "users" 里，以逗号分隔 */
	private static final int RESULT_CODE_USERS = 35;

	private EditText groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_new_group);
		groupName = (EditText) findViewById(R.id.edit_group_name);
	}

	/** 填好群名后选择成员 */
	public void save(View view) {
		if (TextUtils.isEmpty(groupName.getText().toString().trim())) {
			Tool.DisplayToast_Short(this, "请输入群名称");
			return;
		}
		startActivityForResult(new Intent(this, EaseCheckPersonActivity.class), REQUEST_CODE_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. Any other result, such as a plain back press, creates nothing and
		// leaves this screen open.
		if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_CODE_USERS) {
			createGroup(data.getStringExtra("users"));
		}
	}

	private void createGroup(final String users) {
		showWaitDialog("正在创建群...");
		// The name is read on the UI thread before the worker starts, so the thread never touches
		// the view.
		final String name = groupName.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
					// The group is created public and open to join.
					option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
					// No picked users gives an empty member array, and the group is still created.
					// For example, "a,b" gives two members.
					String[] members = TextUtils.isEmpty(users) ? new String[0] : users.split(",");
					EMClient.getInstance().groupManager().createGroup(name, "", members, "", option);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideWaitDialog();
							Tool.DisplayToast_Short(mContext, "创建群成功");
							// RESULT_OK tells whoever opened this screen that a group now exists.
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final HyphenateException e) {
					// On failure the screen stays open so the user can try again, and the SDK's
					// message is added to the toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideWaitDialog();
							Tool.DisplayToast_Short(mContext, "创建群失败:" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
