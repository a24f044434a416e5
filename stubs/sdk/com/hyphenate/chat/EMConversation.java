// Stand-in for the chat SDK's conversation: its history is the stub server's, cleared there.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String id;

	EMConversation(String id) {
		this.id = id;
	}

	public void clearAllMessages() {
		try {
			EMClient.getInstance().request("clearmessages", "conversation", id);
		} catch (HyphenateException e) {
			android.util.Log.e("EMConversation", e.toString());
		}
	}
}
