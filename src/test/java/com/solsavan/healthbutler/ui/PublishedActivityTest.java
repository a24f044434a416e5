/*
 * Robolectric test that publishes a post limited to one picked friend and checks whose news feed
 * shows it. The post's text and visibility are set on PublishedActivity, and the friend is chosen
 * in the person picker it starts. The picker's result is handed back before sending. Each feed is
 * then read by logging in as that user, and the post is deleted from the store in a finally block.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.answer;
import static com.solsavan.healthbutler.ui.ChatScreens.awaitToast;
import static com.solsavan.healthbutler.ui.ChatScreens.home;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static com.solsavan.healthbutler.ui.ChatScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishedActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** The posts' texts of the user's feed, once its first page is shown. */
	private static List<String> feed(String userid) {
		// Login comes before the screen is built, so the feed loads for this user.
		TestServer.login(userid);
		ListView list = Robolectric.buildActivity(EaseNewsActivity.class).setup().get().findViewById(R.id.news_list);
		waitUntil(() -> list.getCount() > 0);
		return texts(list, R.id.new_content);
	}

	@Test
	public void aPostForOneChosenFriendShowsOnlyInTheirFeedAndEmptyTextIsRefused() {
		home("001");
		PublishedActivity p = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		p.findViewById(R.id.send).performClick();
		awaitToast("说点儿什么吧...");

		((EditText) p.findViewById(R.id.edit_words)).setText("只给小张看的新动态");
		((Spinner) p.findViewById(R.id.new_openState)).setSelection(2);
		Intent pick = started(p, EaseCheckPerson_NewActivity.class);
		EaseCheckPerson_NewActivity c = open(EaseCheckPerson_NewActivity.class, pick);
		ListView people = c.findViewById(R.id.news_check_list);
		// Exactly two people are listed, and the first must be 小张.
		waitUntil(() -> people.getChildCount() == 2);
		View row = people.getChildAt(0);
		assertEquals("小张", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.checkbox).performClick();
		c.findViewById(R.id.save).performClick();
		answer(c, p, pick);
		p.findViewById(R.id.send).performClick();
		awaitToast("发布成功");
		assertTrue(p.isFinishing());

		try {
			assertEquals("只给小张看的新动态", feed("zhangsan").get(0));
			assertFalse(feed("lisi").contains("只给小张看的新动态"));
		} finally {
			// The post is removed by its text so it does not stay in the store for other tests,
			// even after a failed assertion.
			TestServer.get().store().table("news").remove(TestServer.get().store().find("news", "msg", "只给小张看的新动态"));
		}
	}
}
