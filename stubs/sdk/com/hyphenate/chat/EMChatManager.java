// Stand-in for the chat SDK's chat manager: conversations whose history the stub server keeps.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMChatManager {

	EMChatManager() {
	}

	public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
		return new EMConversation(id);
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
