/*
 * Robolectric tests of the groups list that change rows of the shared TestServer store and then
 * swipe down so the screen reloads them. One test adds a group row and waits for its name to
 * appear. The other removes member u003 from every group, waits for lisi's list to empty, and puts
 * the members back in a finally block.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.group;
import static com.solsavan.healthbutler.ui.ChatScreens.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solsavan.healthbutler.DemoHelper;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void listsMyGroupsAndASwipeReloads() {
		GroupsActivity a = ChatScreens.groups().get();
		ListView list = a.findViewById(R.id.list);
		assertTrue(texts(list, R.id.group_name).contains("健康交流群"));
		assertFalse(texts(list, R.id.group_name).contains("太极内部群"));

		Map<String, Object> added = Store.copy(group("20006"));
		added.put("groupid", "29001");
		added.put("groupname", "周末骑行");
		// This is a mutable list rather than List.of, because the other test calls remove and add
		// on every group's members list.
		added.put("members", new ArrayList<>(List.of("u002", "u001")));
		TestServer.get().store().table("groups").add(added);
		ChatScreens.swipeDown(a.findViewById(R.id.swipe_layout));
		waitUntil(() -> texts(list, R.id.group_name).contains("周末骑行"));
	}

	@Test
	public void leavingTheLastGroupEmptiesTheList() {
		GroupsActivity a = ChatScreens.groups("lisi").get();
		List<List<Object>> left = new ArrayList<>();
		for (Map<String, Object> g : TestServer.get().store().table("groups"))
			if (((List<?>) g.get("members")).remove("u003")) left.add((List<Object>) g.get("members"));
		try {
			ChatScreens.swipeDown(a.findViewById(R.id.swipe_layout));
			ListView list = a.findViewById(R.id.list);
			waitUntil(() -> list.getAdapter().getCount() == 0);
			assertNull(DemoHelper.getInstance().getEaseGroup((String) group("20003").get("serverid")));
		} finally {
			// This runs even when an assertion fails, and u003 goes back at the end of each list
			// rather than at its old position.
			for (List<Object> m : left) m.add("u003");
		}
	}
}
