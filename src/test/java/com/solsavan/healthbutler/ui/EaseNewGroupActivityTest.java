/*
 * Creates a group end to end. From the groups list it opens the new-group screen, enters a name,
 * picks two friends in EaseCheckPersonActivity and answers the new-group screen with that choice,
 * which must then finish. The groups list is paused and resumed so that it loads again. The store
 * must then hold the new group with members u001, u002 and u003 in that order.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.answer;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static com.solsavan.healthbutler.ui.ChatScreens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EaseNewGroupActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void createsAGroupOfTheNameAndThePickedFriends() {
		ActivityController<GroupsActivity> groups = ChatScreens.groups();
		groups.get().findViewById(R.id.create_group).performClick();
		EaseNewGroupActivity n = open(EaseNewGroupActivity.class, started(groups.get(), EaseNewGroupActivity.class));
		((EditText) n.findViewById(R.id.edit_group_name)).setText("新建的群");
		n.findViewById(R.id.btn_save).performClick();
		// Saving the name starts the member picker; the group appears only after the picker's
		// result is answered.
		Intent request = started(n, EaseCheckPersonActivity.class);
		EaseCheckPersonActivity picker = open(EaseCheckPersonActivity.class, request);
		ChatScreens.pick(picker, 2, "小张", "小李");
		answer(picker, n, request);
		waitUntil(n::isFinishing);

		// Pause and resume make the groups list load again, so the new group shows up.
		groups.pause().resume();
		ListView list = groups.get().findViewById(R.id.list);
		waitUntil(() -> texts(list, R.id.group_name).contains("新建的群"));
		assertEquals(List.of("u001", "u002", "u003"),
				TestServer.get().store().find("groups", "groupname", "新建的群").get("members"));
	}
}
