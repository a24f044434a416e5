// Stand-in for the chat SDK's contact manager: the friends and friend requests are the stub server's (type "chat").
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	EMContactManager() {
	}

	/** The current user's friends' chat uids. */
	public List<String> getAllContactsFromServer() throws HyphenateException {
		List<String> contacts = new ArrayList<String>();
		try {
			JSONArray array = EMClient.getInstance().request("contacts").getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				contacts.add(array.getString(i));
			}
		} catch (JSONException e) {
			throw new HyphenateException(e.toString());
		}
		return contacts;
	}

	/** Asks the user to become a friend; the request waits for their answer. */
	public void addContact(String username, String reason) throws HyphenateException {
		EMClient.getInstance().request("addcontact", "user", username, "reason", reason);
	}
}
