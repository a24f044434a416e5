// Stand-in for the chat SDK's group manager: each call asks the stub server (type "chat").
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;

public class EMGroupManager {

	public enum EMGroupStyle {
		EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite, EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
	}

	public static class EMGroupOptions {
		public int maxUsers = 200;
		public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
	}

	EMGroupManager() {
	}

	/** The group the current user is in, or null. */
	public EMGroup getGroup(String groupId) {
		// Unlike the SDK, whose getGroup reads its local cache without a server call, this blocks
		// on a server request and gives null on any refusal.
		try {
			return getGroupFromServer(groupId);
		} catch (HyphenateException e) {
			return null;
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
		return group(EMClient.getInstance().request("group", "groupid", groupId));
	}

	/**
	 * The reason argument is ignored here, while the SDK sends it along with the group
	 * invitations.
	 */
	public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
			throws HyphenateException {
		// the app's server numbers the styles from 1 (open) to 4 (owner invites only)
		return group(EMClient.getInstance().request("creategroup", "groupname", groupName, "desc", desc,
				"members", TextUtils.join(",", allMembers), "maxusers", String.valueOf(option.maxUsers),
				"publicstate", String.valueOf(4 - option.style.ordinal())));
	}

	public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
		EMClient.getInstance().request("addusers", "groupid", groupId, "users", TextUtils.join(",", newmembers));
	}

	public void joinGroup(String groupId) throws HyphenateException {
		EMClient.getInstance().request("joingroup", "groupid", groupId);
	}

	public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
		EMClient.getInstance().request("applyjoin", "groupid", groupId, "reason", reason);
	}

	public void leaveGroup(String groupId) throws HyphenateException {
		EMClient.getInstance().request("leavegroup", "groupid", groupId);
	}

	public void blockGroupMessage(String groupId) throws HyphenateException {
		EMClient.getInstance().request("blockgroup", "groupid", groupId);
	}

	public void unblockGroupMessage(String groupId) throws HyphenateException {
		EMClient.getInstance().request("unblockgroup", "groupid", groupId);
	}

	private static EMGroup group(org.json.JSONObject reply) throws HyphenateException {
		try {
			return new EMGroup(reply.getJSONObject("data"));
		} catch (JSONException e) {
			throw new HyphenateException(e.toString());
		}
	}
}
