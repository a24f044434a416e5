/*
 * Robolectric tests for InformationActivity, the column list screen, run against the shared
 * TestServer with user "001" logged in before each test. The static helpers openTab, row and text
 * are reused by other test classes. openTab taps a tab and waits for that page's list to fill, and
 * pull fakes a finger drag on the page's pull frame. Together they check paging, a failed load,
 * the top image, marking a video as read, and the relogin dialog on an expired token.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsavan.healthbutler.view.ReLoginDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.AbaseApi;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("001");
	}

	/** Taps the tab of column i under root (tab strip + pager) and waits for its list. */
	public static ListView openTab(View root, int i) {
		// The strip's first child holds one view per column; columns arrive from the server, so
		// the wait makes sure tab i exists before it is clicked.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.tabs)).getChildAt(0);
		waitUntil(() -> tabs.getChildCount() > i);
		tabs.getChildAt(i).performClick();
		ViewPager pager = root.findViewById(R.id.pager);
		// The page view is reached through the adapter's getItem(i), and the list inside it is
		// found by id.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		ListView list = page.findViewById(R.id.listView_information);
		// The click starts an asynchronous load, and an empty adapter means the rows have not
		// arrived yet.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** Row i as the list draws it. */
	public static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row from its current data, so
		// assertions see the latest values rather than a stale on-screen child.
		return list.getAdapter().getView(i, null, list);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Scrolls the list's page to its top (down) or end and drags a finger over its pull frame. */
	private static void pull(ListView list, boolean down) {
		ScrollView scroll = (ScrollView) list.getParent().getParent();
		scroll.fullScroll(down ? View.FOCUS_UP : View.FOCUS_DOWN);
		// Down drags from y=100 to y=350, so the finger moves down to refresh; up drags from 350
		// to 100 to load more. Each of the four MOVE steps covers 62.5 px, for example 162.5, 225,
		// 287.5 and 350 when pulling down.
		float y1 = down ? 100 : 350, y2 = down ? 350 : 100;
		View frame = (View) scroll.getParent();
		// All events share downTime t, the moves are 10 ms apart and the UP comes at t+50, so the
		// gesture reads as one continuous drag.
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y1, 0));
		for (int i = 1; i <= 4; i++) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y1 + (y2 - y1) * i / 4, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y2, 0));
	}

	@Test
	public void columnsLoadAsTabsAndPagesAppend() {
		InformationActivity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		ListView news = openTab(root, 0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("讲堂", ((TextView) tabs.getChildAt(2)).getText().toString());
		// The first page holds 20 rows.
		assertEquals(20, news.getAdapter().getCount());
		assertEquals("春季运动会报名开始", text(row(news, 0), R.id.tv_title));

		// The frame's last child is the indicator that must become GONE once a load ends,
		// including a failed one.
		ViewGroup frame = (ViewGroup) news.getParent().getParent().getParent();
		// Only "info/infolist" fails while the block runs, so the pull-up must still end with the
		// indicator hidden and the list unchanged.
		TestServer.failing("info/infolist", () -> {
			pull(news, false);
			waitUntil(() -> frame.getChildAt(frame.getChildCount() - 1).getVisibility() == View.GONE);
		});
		pull(news, false);
		// The retry after the failure still gets the next page, which holds one row here: 20 + 1 =
		// 21.
		waitUntil(() -> news.getAdapter().getCount() == 21);
		assertEquals("新春健步走活动启动", text(row(news, 20), R.id.tv_title));
		pull(news, false);
		// A third pull finds nothing left, so the row count stays at 21 and only a toast appears.
		waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, news.getAdapter().getCount());
		pull(news, true);
		// Pulling down reloads from the first page, which replaces the appended rows and brings
		// the count back to 20.
		waitUntil(() -> news.getAdapter().getCount() == 20);

		ListView health = openTab(root, 1);
		assertEquals("春季养生从睡眠开始", text(row(health, 0), R.id.tv_title));
	}

	@Test
	public void aFirstItemWithAnImageShowsItOnTop() {
		// The stored item y01 is edited in place, and the finally block resets ftp to "", so other
		// tests see the original data.
		Map<String, Object> first = TestServer.get().store().find("infos", "xxid", "y01");
		first.put("ftp", TestServer.get().baseUrl() + "files/news/1.png");
		try {
			InformationActivity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
			View top = ((View) openTab(a.getWindow().getDecorView(), 1).getParent()).findViewById(R.id.img_top);
			// The image is loaded after the list, so the test waits for both visibility and a
			// non-null drawable.
			waitUntil(() -> top.getVisibility() == View.VISIBLE && ((ImageView) top).getDrawable() != null);
		} finally {
			first.put("ftp", "");
		}
	}

	@Test
	public void videoItemGoesToThePlayerAndIsMarkedRead() {
		ActivityController<InformationActivity> c = Robolectric.buildActivity(InformationActivity.class).setup();
		ListView videos = openTab(c.get().getWindow().getDecorView(), 2);
		// The red view marks an unread item.
		assertEquals(View.VISIBLE, row(videos, 0).findViewById(R.id.view_red).getVisibility());
		videos.performItemClick(row(videos, 0), 0, 0);
		Intent play = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(TestServer.get().baseUrl() + "files/info/jiangtang.mp4", play.getDataString());

		// Pausing and resuming makes the activity refresh its rows, and only then is the red mark
		// expected to be gone.
		c.pause().resume();
		assertEquals(View.GONE, row(videos, 0).findViewById(R.id.view_red).getVisibility());
		Store st = TestServer.get().store();
		// The server stores the read mark for user "001", type "102" and item "v01"
		// asynchronously, hence the wait.
		waitUntil(() -> AbaseApi.isRead(st, "001", "102", "v01"));
	}

	@Test
	public void anExpiredSessionAsksToLogInAgain() {
		// The token is a static field, so setting it before the activity is built makes the first
		// server call use a token that the server rejects.
		MainActivity.userToken = "expired";
		Robolectric.buildActivity(InformationActivity.class).setup();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
		Dialog relogin = ShadowDialog.getLatestDialog();
		assertTrue(relogin.isShowing());
		assertEquals("登录已过期，请重新登录", ((TextView) relogin.findViewById(R.id.tv_message)).getText().toString());
	}
}
