/*
 * Covers the friend details screen. Opened from a contact row in the chat home, it shows the
 * profile fields and starts a chat. Opened for u003 while logged in as zhangsan, it hides the
 * friend section and sends a friend request through AddContactActivity. Its "more" screen saves a
 * remark and the allow flag, then deletes the friend. Each details screen is used only after its
 * progress bar is gone, and the results are checked in the server store.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.answer;
import static com.solsavan.healthbutler.ui.ChatScreens.awaitToast;
import static com.solsavan.healthbutler.ui.ChatScreens.home;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static com.solsavan.healthbutler.ui.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendDetailsActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Taps the contact of the given name in the chat home and opens its details once loaded. */
	private static FriendDetailsActivity details(EaseMainActivity home, String name) {
		ListView list = home.findViewById(R.id.list);
		// Scans only the rows already laid out and clicks each one whose name matches.
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString()))
				list.performItemClick(list.getChildAt(i), i, i);
		return loaded(open(FriendDetailsActivity.class, started(home, FriendDetailsActivity.class)));
	}

	private static FriendDetailsActivity loaded(FriendDetailsActivity d) {
		// A progress bar set to GONE marks the profile as loaded.
		waitUntil(() -> d.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return d;
	}

	@Test
	public void aContactShowsTheDetailsAndStartsAChat() {
		FriendDetailsActivity d = details(home("zhangsan").get(), "体验者");
		assertEquals(List.of("ID:u001", "(体验者)", "2016-01-05", "咨询师", "0001", "每天一万步"),
				List.of(text(d, R.id.friend_id), text(d, R.id.friend_nick), text(d, R.id.friend_time),
						text(d, R.id.friend_type), text(d, R.id.friend_num), text(d, R.id.friend_chick)));
		d.findViewById(R.id.start_chat).performClick();
		// The chat is started for the friend's id, passed as userId.
		assertEquals("u001", started(d, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void aStrangerGetsAFriendRequest() {
		home("zhangsan");
		// The home is built but not used; the details screen is opened directly for u003.
		FriendDetailsActivity d = loaded(open(FriendDetailsActivity.class, new Intent().putExtra("userId", "u003")));
		// For this user the friend section is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.friend_layout).getVisibility());
		d.findViewById(R.id.add_friend).performClick();
		AddContactActivity a = open(AddContactActivity.class, started(d, AddContactActivity.class));
		((EditText) a.findViewById(R.id.edit_note)).setText("我是小张");
		a.findViewById(R.id.send).performClick();
		awaitToast("发送请求成功，等待对方验证");
		assertTrue(a.isFinishing());
		List<Map<String, Object>> asked = TestServer.get().store().filter("friendrequests", "to", "u003");
		// The request is stored from u002 to u003 with status pending and the note as its reason.
		assertEquals(Map.of("from", "u002", "to", "u003", "reason", "我是小张", "status", "pending"), asked.get(0));
	}

	@Test
	public void moreSavesRemarkAndAllowThenDeletesTheFriend() {
		ActivityController<EaseMainActivity> home = home("lisi");
		FriendDetailsActivity d = details(home.get(), "体验者");
		d.findViewById(R.id.more).performClick();
		Intent more = started(d, EaseEditFriendActivity.class);
		EaseEditFriendActivity e = open(EaseEditFriendActivity.class, more);
		assertEquals("体验者", text(e, R.id.mark));
		((EditText) e.findViewById(R.id.mark)).setText("老队长");
		// allow_btn is tapped once before saving; afterwards the friends entry for u003 holds
		// allow "0".
		e.findViewById(R.id.allow_btn).performClick();
		e.findViewById(R.id.save).performClick();
		answer(e, d, more);
		// The details screen shows the new remark once the edit result comes back.
		waitUntil(() -> text(d, R.id.friend_nick).equals("(老队长)"));
		assertEquals("0", TestServer.get().store().find("friends", "uid", "u003").get("allow"));

		d.findViewById(R.id.more).performClick();
		more = started(d, EaseEditFriendActivity.class);
		e = open(EaseEditFriendActivity.class, more);
		e.findViewById(R.id.delete).performClick();
		answer(e, d, more);
		// Deleting finishes the details screen; the home then loads again on resume and its list
		// must become empty.
		assertTrue(d.isFinishing());
		home.pause().resume();
		ListView list = home.get().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 0);
	}
}
