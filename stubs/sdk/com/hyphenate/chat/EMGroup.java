// Stand-in for the chat SDK's group: what the stub server answered for it.
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	private final List<String> members = new ArrayList<String>();
	private final boolean msgBlocked;

	EMGroup(JSONObject data) throws JSONException {
		groupId = data.getString("groupid");
		groupName = data.optString("groupname");
		description = data.optString("desc");
		owner = data.getString("owner");
		JSONArray array = data.getJSONArray("members");
		for (int i = 0; i < array.length(); i++) {
			members.add(array.getString(i));
		}
		msgBlocked = data.optBoolean("msgblocked");
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	/** The members' chat uids, a new list each time. */
	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public boolean isMsgBlocked() {
		return msgBlocked;
	}
}
