// Stand-in for the chat UI kit's user: a chat uid with its nick and avatar; equal by uid.
package com.hyphenate.easeui.domain;

public class EaseUser {

	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
		this.nick = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EaseUser && username.equals(((EaseUser) o).username);
	}

	@Override
	public int hashCode() {
		return username.hashCode();
	}
}
