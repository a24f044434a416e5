package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;

/**
 * 聊天界面：userId 为好友的聊天 id，或（chatType 为 2 时）群的聊天 id
 */
public class ChatActivity extends Activity {

	public static final int CHATTYPE_GROUP = 2;
	private static final int REQUEST_CODE_GROUP_DETAIL = 1;

	public static ChatActivity activityInstance;

	private String userId;
	private EaseGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		userId = getIntent().getStringExtra("userId");
		TextView title = (TextView) findViewById(R.id.title);
		if (getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP) {
			group = (EaseGroup) getIntent().getSerializableExtra("group");
			title.setText(group.groupName);
			findViewById(R.id.detail).setVisibility(View.VISIBLE);
		} else {
			EaseUserUtils.setUserNick(userId, title);
		}
	}

	/** 群详情 */
	public void detail(View view) {
		Intent intent = new Intent(this, EaseGroupDetailActivity.class);
		intent.putExtra("groupId", userId);
		intent.putExtra("serverId", group.groupID);
		intent.putExtra("group", group);
		startActivityForResult(intent, REQUEST_CODE_GROUP_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 群已解散
		if (requestCode == REQUEST_CODE_GROUP_DETAIL && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	public void back(View view) {
		finish();
	}
}
