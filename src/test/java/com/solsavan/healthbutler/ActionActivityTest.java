/*
 * Robolectric tests of the 我的活动 screen against TestServer, started once per class, with a login as
 * user 001 before each test. Helpers find a tab's ListView through the pager's
 * FragmentPagerAdapter, read event names, tap rows and send a down-move-up drag. The tests check
 * which events each tab lists, that drags reload or page, that returning from the detail reloads,
 * that a re-shown tab starts from its first page, and that an expired token raises ReLoginDialog.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.entity.Action;
import com.solsavan.healthbutler.fragment.PersonCenterFragment;
import com.solsavan.healthbutler.view.ReLoginDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("001");
	}

	/** The list of page i of the activity's ViewPager. */
	static ListView list(Activity a, int page) {
		ViewPager pager = a.findViewById(R.id.pager);
		// Each tab's fragment view holds its own listView, selected by a page index counted from
		// 0.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listView);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Action) list.getItemAtPosition(i)).getfVARCHAR7());
		}
		return names;
	}

	static void clickRow(AbsListView list, int position) {
		// The row view is built fresh from the adapter, so the tap does not need the row laid out
		// on screen; the id passed is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens 我的活动 on tab (1..3) and taps the named event; returns the detail screen started. */
	static ActionInfoActivity openDetail(int tab, String name) {
		// Tabs are numbered from 1 here but the position extra counts from 0, so tab 3 opens
		// position 2.
		Activity a = Robolectric.buildActivity(ActionActivity.class,
				new Intent().putExtra("position", tab - 1)).setup().get();
		ListView list = list(a, tab - 1);
		// Loading is asynchronous, so the test polls until the event appears before tapping it.
		waitUntil(() -> names(list).contains(name));
		clickRow(list, names(list).indexOf(name));
		Intent detail = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(ActionInfoActivity.class, detail).setup().get();
	}

	static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 300; a positive dy moves down and a negative one moves up, and the
		// tests use 400 and -400.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	@Test
	public void personCenterOpensMyEventsWithTheirTabs() {
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonCenterFragment()).commitNow();
		main.findViewById(R.id.row_action).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActionActivity.class.getName(), open.getComponent().getClassName());

		Activity a = Robolectric.buildActivity(ActionActivity.class, open).setup().get();
		// Each event must appear on exactly one of the first two tabs.
		ListView toAttend = list(a, 0), attended = list(a, 1);
		waitUntil(() -> names(toAttend).contains("羽毛球友谊赛") && names(attended).contains("岳麓山登山"));
		assertFalse(names(toAttend).contains("岳麓山登山"));
		assertFalse(names(attended).contains("羽毛球友谊赛"));
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("所有的活动", ((TextView) strip.getChildAt(2)).getText().toString());
		strip.getChildAt(2).performClick();
		ListView all = list(a, 2);
		waitUntil(() -> names(all).containsAll(List.of("健步走大赛", "岳麓山登山", "羽毛球友谊赛", "太极拳培训")));
	}

	@Test
	public void pullsReloadAndPageAndComingBackFromTheDetailReloads() {
		List<Map<String, Object>> events = TestServer.get().store().table("events");
		Map<String, Object> added = StubServer.map("FVARCHAR6", "ev9", "FVARCHAR7", "新活动", "FVARCHAR29", "0");
		try {
			Activity a = Robolectric.buildActivity(ActionActivity.class).setup().get();
			ListView list = list(a, 0);
			waitUntil(() -> list.getCount() > 0);
			// The row is added to the server table after the first load, so only a reload can
			// bring it in.
			events.add(added);
			pull((View) list.getParent(), 400);
			waitUntil(() -> names(list).contains("新活动"));

			ListView attended = list(a, 1);
			waitUntil(() -> attended.getCount() > 0);
			pull((View) attended.getParent(), -400);
			// A drag up on the attended tab asks for a next page, and with none left the screen
			// toasts 没有更多数据.
			waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

			clickRow(list, names(list).indexOf("新活动"));
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(ActionInfoActivity.class.getName(), detail.getComponent().getClassName());
			// The first tab, at pager position 0, opens the detail with tabCodeId 1.
			assertEquals(1, detail.getIntExtra("tabCodeId", 0));
			events.remove(added);
			// The row is removed before the cancelled result arrives, so the row disappearing
			// proves the list reloaded on return.
			shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
			waitUntil(() -> !names(list).contains("新活动"));
		} finally {
			// Repeats the removal in case an assertion failed first; removing a row already gone
			// changes nothing.
			events.remove(added);
		}
	}

	@Test
	public void aTabShownAgainAfterPagingStartsFromTheFirstPage() {
		List<Map<String, Object>> events = TestServer.get().store().table("events");
		List<Map<String, Object>> added = new ArrayList<>();
		// Twenty extra rows exactly fill the all tab's first page, so the table holds more than
		// one page.
		for (int i = 0; i < 20; i++) {
			added.add(StubServer.map("FVARCHAR6", "evp" + i, "FVARCHAR7", "活动" + i, "FVARCHAR29", "0"));
		}
		events.addAll(added);
		try {
			Activity a = Robolectric.buildActivity(ActionActivity.class, new Intent().putExtra("position", 2)).setup().get();
			ListView all = list(a, 2);
			waitUntil(() -> all.getCount() == 20);
			all.setSelection(19);
			// The last row is made visible before the drag up, so the drag happens at the end of
			// the list.
			waitUntil(() -> all.getLastVisiblePosition() == 19);
			pull((View) all.getParent(), -400);
			waitUntil(() -> all.getCount() == events.size());
			ViewPager pager = a.findViewById(R.id.pager);
			// Switching away and back without animation re-shows the tab, which must then list
			// only the first 20 names in the same order.
			pager.setCurrentItem(0, false);
			pager.setCurrentItem(2, false);
			ListView again = list(a, 2);
			waitUntil(() -> again.getCount() > 0);
			assertEquals(names(all).subList(0, 20), names(again));
		} finally {
			events.removeAll(added);
		}
	}

	@Test
	public void anExpiredLoginAsksToLogInAgain() {
		// The shared token is set to expired, so the screen's load must end in a ReLoginDialog
		// with the expiry message.
		MainActivity.userToken = "expired";
		Robolectric.buildActivity(ActionActivity.class).setup();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录已过期，请重新登录", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		assertTrue(dialog instanceof ReLoginDialog);
	}
}
