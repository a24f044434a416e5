/*
 * Drives the group search screen: from the groups list it opens the add-group screen, searches for
 * "太极" and checks that the three results behave differently when joined. The first result joins at
 * once and puts u001 into group 20006 in the server store. The second only files an application in
 * groupapplies for 20007. The third is refused with a toast and 20008 is left unchanged. The
 * helpers open the detail screen for a result row and read a group's member ids back from the
 * store.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.awaitToast;
import static com.solsavan.healthbutler.ui.ChatScreens.group;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static com.solsavan.healthbutler.ui.ChatScreens.text;
import static com.solsavan.healthbutler.ui.ChatScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EaseAddGroupActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void searchesAndJoinsOpenGroupsAppliesToOthersAndRefusesPrivateOnes() {
		GroupsActivity groups = ChatScreens.groups().get();
		groups.findViewById(R.id.add_group).performClick();
		EaseAddGroupActivity a = open(EaseAddGroupActivity.class, started(groups, EaseAddGroupActivity.class));
		((EditText) a.findViewById(R.id.edit_keyword)).setText("太极");
		a.findViewById(R.id.search).performClick();
		ListView list = a.findViewById(R.id.list);
		// Results arrive asynchronously, so the test waits for exactly these three names in this
		// order; positions 0, 1 and 2 below rely on that order.
		waitUntil(() -> texts(list, R.id.group_name).equals(List.of("太极拳爱好者", "太极养生", "太极内部群")));

		GroupSimpleDetailActivity open = result(a, 0);
		assertEquals("小张", text(open, R.id.tv_admin));
		open.findViewById(R.id.btn_add_to_group).performClick();
		awaitToast(a.getString(R.string.Join_the_group_chat));
		// A successful join leaves the join button disabled.
		assertFalse(open.findViewById(R.id.btn_add_to_group).isEnabled());
		assertTrue(members("20006").contains("u001"));

		result(a, 1).findViewById(R.id.btn_add_to_group).performClick();
		awaitToast(a.getString(R.string.send_the_request_is));
		assertFalse(members("20007").contains("u001"));
		// The application is stored for the group, with the applicant's id as uid.
		assertEquals("u001", TestServer.get().store().find("groupapplies", "groupid", "20007").get("uid"));

		result(a, 2).findViewById(R.id.btn_add_to_group).performClick();
		assertEquals("该群为私有群,只能通过群内人员邀请才能进入!", ShadowToast.getTextOfLatestToast());
		assertFalse(members("20008").contains("u001"));
	}

	private static GroupSimpleDetailActivity result(EaseAddGroupActivity a, int position) {
		ListView list = a.findViewById(R.id.list);
		// With a null view, performItemClick passes the position as both position and id; the
		// click must start GroupSimpleDetailActivity, which open then builds from the intent it
		// was started with.
		list.performItemClick(null, position, position);
		return open(GroupSimpleDetailActivity.class, started(a, GroupSimpleDetailActivity.class));
	}

	private static List<?> members(String groupId) {
		// Returns ids as the store keeps them, not display names.
		return (List<?>) group(groupId).get("members");
	}
}
