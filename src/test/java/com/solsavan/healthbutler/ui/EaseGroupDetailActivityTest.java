/*
 * Covers the group detail screen reached from a group chat. It checks the header and member grid,
 * adding and removing members through EaseCheckPersonActivity, and editing name, description and
 * size in EaseEditGroupInfo. It also covers ownership transfer, blocking group messages, clearing
 * history, and leaving or dissolving a group. Each flow finds the screen a click started with
 * started, builds it with open, and calls answer with the child screen, the screen that started it
 * and that start intent. Outcomes are checked on screen and in the test server's store, looked up
 * by group id.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.answer;
import static com.solsavan.healthbutler.ui.ChatScreens.awaitToast;
import static com.solsavan.healthbutler.ui.ChatScreens.chat;
import static com.solsavan.healthbutler.ui.ChatScreens.detail;
import static com.solsavan.healthbutler.ui.ChatScreens.group;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.pick;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static com.solsavan.healthbutler.ui.ChatScreens.text;
import static com.solsavan.healthbutler.ui.ChatScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.bean.EaseGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EaseGroupDetailActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	private static EaseGroupDetailActivity detailOf(String groupId) {
		// Goes from the groups list into the chat of groupId, then on into that chat's detail
		// screen.
		return detail(chat(ChatScreens.groups().get(), groupId));
	}

	private static List<String> members(EaseGroupDetailActivity d) {
		// Member names in grid order, read from each cell's R.id.name.
		return texts(d.findViewById(R.id.gridview), R.id.name);
	}

	/** The grid's cell at index, once all cells are laid out. */
	private static View cell(EaseGroupDetailActivity d, int index) {
		GridView grid = d.findViewById(R.id.gridview);
		// Cells are created as the grid lays out, so the index may not exist yet; once the child
		// count matches the adapter count, every cell, including the trailing add and remove
		// cells, is present.
		waitUntil(() -> grid.getChildCount() == grid.getAdapter().getCount());
		return grid.getChildAt(index);
	}

	@Test
	public void aGroupOpensItsChatWhoseDetailsShowNumberNameAndMembers() {
		ChatActivity chat = chat(ChatScreens.groups().get(), "20001");
		assertEquals("健康交流群", text(chat, R.id.title));
		EaseGroupDetailActivity d = detail(chat);
		assertEquals("群号:20001", text(d, R.id.group_ID));
		assertEquals("健康交流群", text(d, R.id.group_name));
		assertEquals(List.of("体验者", "小张"), members(d));
	}

	@Test
	public void theOwnerAddsMembersAndRemovesSeveral() {
		EaseGroupDetailActivity d = detailOf("20002");
		assertEquals(List.of("体验者"), members(d));
		// With one member at index 0, index 1 is the cell that opens the picker for adding; after
		// three members, index 4 (one past the add cell at 3) opens it for removal.
		cell(d, 1).performClick();
		Intent add = started(d, EaseCheckPersonActivity.class);
		EaseCheckPersonActivity picker = open(EaseCheckPersonActivity.class, add);
		pick(picker, 2, "小张", "小李");
		answer(picker, d, add);
		waitUntil(() -> members(d).equals(List.of("体验者", "小张", "小李")));

		cell(d, 4).performClick();
		Intent cut = started(d, EaseCheckPersonActivity.class);
		picker = open(EaseCheckPersonActivity.class, cut);
		pick(picker, 2, "小张", "小李");
		answer(picker, d, cut);
		waitUntil(() -> members(d).equals(List.of("体验者")));
		// The store keeps ids, so after both removals only u001 is left.
		assertEquals(List.of("u001"), group("20002").get("members"));
	}

	@Test
	public void editingTheInfoSavesNameDescriptionAndMaxUsers() {
		EaseGroupDetailActivity d = detailOf("20002");
		d.findViewById(R.id.rl_change_group_name).performClick();
		Intent edit = started(d, EaseEditGroupInfo.class);
		EaseEditGroupInfo e = open(EaseEditGroupInfo.class, edit);
		// The editor is filled from the group passed in, so the stored description is already
		// shown.
		assertEquals("每周跑步", text(e, R.id.edit_desc));
		((EditText) e.findViewById(R.id.edit_name)).setText("晨跑小组");
		((EditText) e.findViewById(R.id.edit_desc)).setText("每天早上跑步");
		((EditText) e.findViewById(R.id.edit_max)).setText("80");
		e.findViewById(R.id.save).performClick();
		answer(e, d, edit);
		assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
		// maxuser is compared with the string "80", just as it was typed.
		assertEquals(List.of("晨跑小组", "每天早上跑步", "80"),
				List.of(group("20002").get("groupname"), group("20002").get("desc"), group("20002").get("maxuser")));
		d.findViewById(R.id.rl_change_group_name).performClick();
		// Reopening the editor shows that the detail screen now sends the renamed group in its
		// "group" extra.
		assertEquals("晨跑小组", ((EaseGroup) started(d, EaseEditGroupInfo.class).getSerializableExtra("group")).groupName);
		// An editor started without a "group" extra has nothing to save, so saving must show the
		// failure toast.
		EaseEditGroupInfo none = open(EaseEditGroupInfo.class, new Intent(d, EaseEditGroupInfo.class));
		none.findViewById(R.id.save).performClick();
		awaitToast("修改信息失败");
	}

	/** The removal picker of the group, opened by its owner 001. */
	private static EaseCheckPersonActivity cutPicker(String groupId) {
		// Logs in as 001 and starts the picker directly in "cut" mode with a bare EaseGroup that
		// carries only groupID, so the members must come from the server.
		TestServer.login("001");
		EaseGroup g = new EaseGroup();
		g.groupID = groupId;
		return open(EaseCheckPersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), EaseCheckPersonActivity.class)
				.putExtra("mode", "cut").putExtra("group", g));
	}

	@Test
	public void thePickersShowEachRowsOwnTickWhenARowIsReused() {
		// adding to 健康交流群: 小李's row drawn again for 小张 (a member, ticked), then for 小李
		EaseGroupDetailActivity d = detailOf("20001");
		cell(d, 2).performClick();
		EaseCheckPersonActivity add = open(EaseCheckPersonActivity.class, started(d, EaseCheckPersonActivity.class));
		ListView list = add.findViewById(R.id.listView);
		waitUntil(() -> list.getChildCount() == 2);
		// Row order is not fixed here, so li is the row holding u003 and 1 - li is the other row;
		// for example, li = 0 makes the other row 1.
		int li = ((EaseUser) list.getItemAtPosition(0)).getUsername().equals("u003") ? 0 : 1;
		View row = list.getChildAt(li);
		// Rebinds the same row view first to the other user, who is a member and so ticked, and
		// then back to li; the box must follow each row's own state, not the one left on the
		// reused view.
		list.getAdapter().getView(1 - li, row, list);
		list.getAdapter().getView(li, row, list);
		assertFalse(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
		add.findViewById(R.id.save).performClick();
		// Nothing was ticked, so the add picker returns an empty users string.
		assertEquals("", shadowOf(add).getResultIntent().getStringExtra("users"));

		// removing from 读书会: the ticked row drawn again for the other member
		EaseCheckPersonActivity cut = cutPicker("20003");
		ListView members = cut.findViewById(R.id.listView);
		waitUntil(() -> members.getChildCount() == 2);
		View first = members.getChildAt(0);
		first.findViewById(R.id.checkbox).performClick();
		// Row 0 was ticked by a click; binding that view to row 1 must show row 1 unticked.
		members.getAdapter().getView(1, first, members);
		assertFalse(((CheckBox) first.findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void theRemovalPickerSavesNoOneWhenItsMembersFailToLoad() {
		// Requests to im/groupuser fail inside this block, so the picker never gets its member
		// list.
		TestServer.failing("im/groupuser", () -> {
			EaseCheckPersonActivity cut = cutPicker("20003");
			awaitToast("群成员加载失败,请检查网络设置");
			cut.findViewById(R.id.save).performClick();
			// With no members loaded, saving returns an empty del string.
			assertEquals("", shadowOf(cut).getResultIntent().getStringExtra("del"));
		});
	}

	@Test
	public void transferSendsTheNewOwnerAndTheServerRefusesAStranger() {
		EaseGroupDetailActivity d = detailOf("20003");
		// u009 is refused with the not-a-member toast, after which u002 is accepted and becomes
		// managerid.
		transfer(d, "u009");
		awaitToast("该用户不是群成员");
		transfer(d, "u002");
		awaitToast("转让成功");
		assertEquals("u002", group("20003").get("managerid"));
	}

	private static void transfer(EaseGroupDetailActivity d, String to) {
		d.findViewById(R.id.exchange_group).performClick();
		// The transfer button opens an AlertDialog whose view is an EditText for the new owner's
		// id; its positive button sends that id.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(to);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void blockingGroupMessagesToggles() {
		EaseGroupDetailActivity d = detailOf("20001");
		// Waits for btn_exitdel_grp to become visible before it touches the switch.
		waitUntil(() -> d.findViewById(R.id.btn_exitdel_grp).getVisibility() == View.VISIBLE);
		EaseSwitchButton sw = d.findViewById(R.id.switch_btn);
		d.findViewById(R.id.rl_switch_block_groupmsg).performClick();
		waitUntil(sw::isSwitchOpen);
		// The store keeps blocked ids per group: the first tap adds u001, and the second tap
		// empties the list again.
		assertEquals(List.of("u001"), group("20001").get("blocked"));
		d.findViewById(R.id.rl_switch_block_groupmsg).performClick();
		waitUntil(() -> !sw.isSwitchOpen());
		assertEquals(List.of(), group("20001").get("blocked"));
	}

	@Test
	public void clearingTheHistoryEmptiesTheChatForThisMemberOnly() {
		ChatActivity chat = chat(ChatScreens.groups().get(), "20001");
		ListView list = chat.findViewById(R.id.list);
		// The chat of 20001 starts with two messages.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		EaseGroupDetailActivity d = detail(chat);
		d.findViewById(R.id.clear_all_history).performClick();
		assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
		// back(null) leaves the detail screen and answer passes its intent to the chat, which must
		// then show no messages.
		d.back(null);
		answer(d, chat, d.getIntent());
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// The store still holds two messages in conversation hx20001, both from u002.
		assertEquals(List.of("u002", "u002"), TestServer.get().store().filter("chatmessages", "conversation", "hx20001")
				.stream().map(m -> m.get("uid")).toList());
	}

	@Test
	public void leavingAndDissolvingAskFirstThenCloseTheChat() {
		GroupsActivity groups = ChatScreens.groups().get();
		ChatActivity chat = chat(groups, "20004");
		EaseGroupDetailActivity d = detail(chat);
		// In group 20004 the rename row is hidden, and the exit button is used.
		assertEquals(View.GONE, d.findViewById(R.id.rl_change_group_name).getVisibility());
		d.findViewById(R.id.btn_exit_grp).performClick();
		Intent confirm = started(d, ExitGroupDialog.class);
		// Until the confirm dialog is answered, the user is still listed among the members.
		assertTrue(members(d).contains("体验者"));
		ExitGroupDialog dialog = open(ExitGroupDialog.class, confirm);
		dialog.findViewById(R.id.btn_exit).performClick();
		answer(dialog, d, confirm);
		awaitToast("退出成功");
		// Leaving finishes both the detail screen and its chat.
		assertTrue(d.isFinishing() && chat.isFinishing());
		assertFalse(((List<?>) group("20004").get("members")).contains("u001"));

		ChatActivity chat2 = chat(groups, "20005");
		EaseGroupDetailActivity d2 = detail(chat2);
		waitUntil(() -> d2.findViewById(R.id.btn_exitdel_grp).getVisibility() == View.VISIBLE);
		d2.findViewById(R.id.btn_exitdel_grp).performClick();
		confirm = started(d2, ExitGroupDialog.class);
		dialog = open(ExitGroupDialog.class, confirm);
		// Dissolving uses the same ExitGroupDialog, showing the dissolution hint instead.
		assertEquals(d2.getString(R.string.dissolution_group_hint), text(dialog, R.id.tv_text));
		dialog.findViewById(R.id.btn_exit).performClick();
		answer(dialog, d2, confirm);
		// The chat finishes only after the detail screen's result reaches it; after that, group
		// 20005 is gone from the store.
		answer(d2, chat2, d2.getIntent());
		assertTrue(chat2.isFinishing());
		assertNull(group("20005"));
	}
}
