/*
 * Logs 001 into chat, builds the chat home and checks that its list shows the two friends in order
 * and that the groups row starts GroupsActivity.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EaseMainActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void homeListsTheFriendsAndOpensTheGroups() {
		TestServer.loginChat("001");
		EaseMainActivity a = Robolectric.buildActivity(EaseMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		// Friends load asynchronously, so the rows are read only once both exist.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("小张", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("小李", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		a.findViewById(R.id.row_groups).performClick();
		// Only the next started intent is checked; the groups screen itself is not built.
		assertEquals(GroupsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
