/*
 * Tests one-to-one and group chat screens against the stub server, using the ChatScreens helpers
 * to open screens and wait for started intents. row polls a chat's adapter until a message with
 * the given nick and text shows up. The first test seeds twenty incoming messages, sends one as
 * 001 and reads it back as zhangsan. The second opens a group chat and taps the nicks of two
 * senders: the one who is not a friend leads to FriendDetailsActivity and from there to
 * AddContactActivity.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.chat;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Waits until the chat shows a message of that sender's nick and text; returns its row. */
	private static View row(ChatActivity chat, String nick, String text) {
		ListView list = chat.findViewById(R.id.list);
		// A one-element array, because the lambda cannot assign to a local variable; if several
		// rows match, the last one is kept.
		View[] row = new View[1];
		waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				if (nick.equals(((TextView) v.findViewById(android.R.id.text1)).getText().toString())
						&& text.equals(((TextView) v.findViewById(android.R.id.text2)).getText().toString()))
					row[0] = v;
			}
			return row[0] != null;
		});
		return row[0];
	}

	@Test
	public void friendsExchangeAMessageAndEachSeesIt() {
		TestServer.loginChat("001");
		// more messages than fit on the screen: it shows the newest, on opening and after sending
		for (int i = 0; i < 20; i++) {
			// Twenty incoming messages from u002 are more than the screen shows at once, so the
			// checks below prove the list scrolls to its newest row.
			TestServer.get().store().table("chatmessages").add(Map.of("uid", "u001", "conversation", "u002", "from", "u002", "msg", "第" + i + "条"));
		}
		ChatActivity mine = open(ChatActivity.class, new Intent().putExtra("userId", "u002"));
		ListView list = mine.findViewById(R.id.list);
		row(mine, "小张", "第19条");
		// The newest message must be the last visible row, not only present in the adapter.
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		row(mine, "小张", "明天一起跑步吗");
		((EditText) mine.findViewById(R.id.edit)).setText("下午去游泳吗");
		mine.findViewById(R.id.send).performClick();
		// The sent message shows up under the sender's own nick, and the list is scrolled to the
		// bottom again after sending.
		row(mine, "体验者", "下午去游泳吗");
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);

		TestServer.loginChat("zhangsan");
		// Logged in as the other side, the chat with u001 must show the same message.
		row(open(ChatActivity.class, new Intent().putExtra("userId", "u001")), "体验者", "下午去游泳吗");
		// Removes the sent message and the twenty seeded ones (matched by the 第…条 pattern), so
		// later tests see the table as it was.
		TestServer.get().store().table("chatmessages").removeIf(m -> "下午去游泳吗".equals(m.get("msg")) || ((String) m.get("msg")).matches("第\\d+条"));
	}

	@Test
	public void aGroupMemberWhoIsNoFriendCanBeAskedToBeOne() {
		ChatActivity chat = chat(ChatScreens.groups("zhangsan").get(), "20003");
		row(chat, "小张", "读《活着》吧").findViewById(android.R.id.text1).performClick();
		// Tapping 小张's nick starts no activity.
		assertNull(shadowOf(chat).getNextStartedActivity());
		row(chat, "小李", "这周读哪本书").findViewById(android.R.id.text1).performClick();
		Intent details = started(chat, FriendDetailsActivity.class);
		assertEquals("u003", details.getStringExtra("userId"));
		// The default of true means a missing isfriend extra would fail this check, so it must be
		// sent as false.
		assertFalse(details.getBooleanExtra("isfriend", true));
		FriendDetailsActivity d = open(FriendDetailsActivity.class, details);
		// The add-friend button shows for a non-friend and opens AddContactActivity.
		assertEquals(View.VISIBLE, d.findViewById(R.id.add_friend).getVisibility());
		d.findViewById(R.id.add_friend).performClick();
		started(d, AddContactActivity.class);
	}
}
