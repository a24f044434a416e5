// Stand-in for the chat SDK's message: a text message with its sender, receiver and chat type.
package com.hyphenate.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private final String from;
	final String to;
	ChatType chatType = ChatType.Chat;
	private final EMTextMessageBody body;

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		body = new EMTextMessageBody(text);
	}

	/** A text message from the logged-in user to the user or group of that chat id. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public EMMessageBody getBody() {
		return body;
	}
}
