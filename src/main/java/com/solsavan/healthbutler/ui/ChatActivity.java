/*
 * Chat screen for one conversation, with a friend or, when chatType is 2, a group. The static
 * activityInstance points at the live screen and onDestroy clears it only if it still points here.
 * Sending and reloading both go through refresh. On a background thread, refresh sends any
 * message, reads every message in the conversation and looks up each sender's nickname. Then, on
 * the UI thread, it replaces messages and nicks, which MessageAdapter reads. Group chats can open
 * the group details and close when that screen returns RESULT_OK.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.ui.easefragment.AddrListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面：userId 为好友的聊天 id，或（chatType 为 2 时）群的聊天 id；消息从旧到新，下面发文字
 */
public class ChatActivity extends Activity {

	/**
	 * chatType defaults to 1; only this value switches to group mode.
	 */
	public static final int CHATTYPE_GROUP = 2;
	private static final int REQUEST_CODE_GROUP_DETAIL = 1;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the same screen.
	 */
	public static ChatActivity activityInstance;

	private String userId;
	/**
	 * Null means a single chat; send, showUser, detail and the conversation type all test this.
	 */
	private EaseGroup group;
	private EMConversation conversation;
	private EditText edit;
	private MessageAdapter adapter;
	/**
	 * The adapter's backing list; it is changed only on the UI thread inside refresh.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** 发送者的昵称 */
	private final Map<String, String> nicks = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		userId = getIntent().getStringExtra("userId");
		TextView title = (TextView) findViewById(R.id.title);
		if (getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP) {
			// Group mode needs the "group" extra, since its name is read right away.
			group = (EaseGroup) getIntent().getSerializableExtra("group");
			title.setText(group.groupName);
			findViewById(R.id.detail).setVisibility(View.VISIBLE);
		} else {
			EaseUserUtils.setUserNick(userId, title);
		}
		// The conversation type follows group mode; in a group, userId is the group's chat id.
		conversation = EMClient.getInstance().chatManager().getConversation(userId, group == null
				? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat);
		edit = (EditText) findViewById(R.id.edit);
		adapter = new MessageAdapter();
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		// A null message only loads the history.
		refresh(null);
	}

	/** 发送 */
	public void send(View view) {
		String text = edit.getText().toString();
		// Empty input is ignored; whitespace-only text is still sent.
		if (text.length() == 0) {
			return;
		}
		edit.setText("");
		// The new message is a single-chat message unless the chat type is changed below for
		// groups.
		EMMessage message = EMMessage.createTxtSendMessage(text, userId);
		if (group != null) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		refresh(message);
	}

	/** 发出 message（若有），再重新加载消息和发送者的昵称 */
	private void refresh(final EMMessage message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (message != null) {
					// Sending before getAllMessages means the new message is already in the list
					// being loaded.
					EMClient.getInstance().chatManager().sendMessage(message);
				}
				final List<EMMessage> all = conversation.getAllMessages();
				// Names are built off the UI thread and merged there, so the adapter never reads a
				// half-filled map.
				final Map<String, String> names = new HashMap<String, String>();
				for (EMMessage m : all) {
					// One lookup per distinct sender: ten messages from two senders cost two
					// lookups.
					if (!names.containsKey(m.getFrom())) {
						names.put(m.getFrom(), EaseUserUtils.getUserInfo(m.getFrom()).getNick());
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nicks.putAll(names);
						messages.clear();
						messages.addAll(all);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** 群聊中点别人的昵称看其资料 */
	private void showUser(String from) {
		// Only in group chats, and never for the user's own messages. isfriend tells
		// FriendDetailsActivity whether this sender is in AddrListFragment.content.
		if (group != null && !from.equals(EMClient.getInstance().getCurrentUser())) {
			startActivity(new Intent(this, FriendDetailsActivity.class).putExtra("userId", from)
					.putExtra("isfriend", AddrListFragment.content.contains(new EaseUser(from))));
		}
	}

	class MessageAdapter extends ArrayAdapter<EMMessage> {

		MessageAdapter() {
			// Resource 0 because getView inflates simple_list_item_2 itself. The list passed is
			// messages, so refresh's changes appear after notifyDataSetChanged.
			super(ChatActivity.this, 0, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			final EMMessage message = getItem(position);
			TextView nick = (TextView) convertView.findViewById(android.R.id.text1);
			// Falls back to null text for a sender whose nickname has not been loaded yet.
			nick.setText(nicks.get(message.getFrom()));
			nick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUser(message.getFrom());
				}
			});
			((TextView) convertView.findViewById(android.R.id.text2))
					.setText(((EMTextMessageBody) message.getBody()).getMessage());
			return convertView;
		}
	}

	/** 群详情 */
	public void detail(View view) {
		Intent intent = new Intent(this, EaseGroupDetailActivity.class);
		intent.putExtra("groupId", userId);
		// group is non-null here because the detail view is made visible only in group mode.
		intent.putExtra("serverId", group.groupID);
		intent.putExtra("group", group);
		startActivityForResult(intent, REQUEST_CODE_GROUP_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_GROUP_DETAIL) {
			// 群已解散则关闭，否则（如已清空聊天记录）重新加载
			if (resultCode == RESULT_OK) {
				finish();
			} else {
				refresh(null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check ensures a newer ChatActivity that has already replaced this reference is not
		// cleared.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	public void back(View view) {
		finish();
	}
}
