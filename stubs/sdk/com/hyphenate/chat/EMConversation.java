// Stand-in for the chat SDK's conversation: its history is the stub server's, cleared there.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String id;

	EMConversation(String id) {
		this.id = id;
	}

	/** The logged-in user's messages of this conversation, oldest first (none when the server fails). */
	public List<EMMessage> getAllMessages() {
		List<EMMessage> messages = new ArrayList<EMMessage>();
		try {
			JSONArray array = EMClient.getInstance().request("messages", "conversation", id).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject m = array.getJSONObject(i);
				messages.add(new EMMessage(m.getString("from"), null, m.getString("msg")));
			}
		} catch (HyphenateException | JSONException e) {
			android.util.Log.e("EMConversation", e.toString());
		}
		return messages;
	}

	public void clearAllMessages() {
		try {
			EMClient.getInstance().request("clearmessages", "conversation", id);
		} catch (HyphenateException e) {
			android.util.Log.e("EMConversation", e.toString());
		}
	}
}
