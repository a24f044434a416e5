// Stand-in for the chat SDK's chat manager: conversations whose history the stub server keeps; sends go there.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMChatManager {

	EMChatManager() {
	}

	public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
		return new EMConversation(id);
	}

	/** Sends the text message as the logged-in user; a failure is only logged. */
	public void sendMessage(EMMessage message) {
		try {
			EMClient.getInstance().request("sendmessage", "to", message.to, "chattype", message.chatType.name(),
					"msg", ((EMTextMessageBody) message.getBody()).getMessage());
		} catch (HyphenateException e) {
			android.util.Log.e("EMChatManager", e.toString());
		}
	}

	public boolean deleteConversation(String id, boolean deleteMessages) {
		if (!deleteMessages) {
			return true;
		}
		try {
			EMClient.getInstance().request("clearmessages", "conversation", id);
			return true;
		} catch (HyphenateException e) {
			return false;
		}
	}
}
