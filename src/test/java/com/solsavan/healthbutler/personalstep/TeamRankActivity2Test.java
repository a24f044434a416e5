/*
 * Drives the team ranking screen against the stub server. The helpers read its rows and fake pull
 * gestures with synthetic MotionEvents. The tests cover moving between unit levels with the
 * previous and next buttons (tracked in AppContext.curRank), a pull-down refresh that shows newly
 * stored steps, paging by pulling up, switching year pages by their tabs, and a refused request
 * that shows the server's message. Because curRank is static and one test leaves it at 3, the
 * @Before step logs in and resets it to 1 before each test.
 */
package com.solsavan.healthbutler.personalstep;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.personalstep.adapter.TeamRankPageAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TeamRankActivity2Test {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("001");
		// curRank is shared static state, and unitRankingChangesLevelAndReloads ends at level 3,
		// so each test starts again from level 1.
		AppContext.curRank = 1;
	}

	/** The rows the list shows, as "name count". */
	public static List<String> rows(View root) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.rank_pullrlistv)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Indexes run from the header count up to the count minus the footers, because the adapter
		// also counts header and footer views. With 1 header, 12 entries and 1 footer, indexes 1
		// to 10 give 10 rows. A null adapter gives an empty list.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Passing null as convertView builds a fresh row from the adapter's current data
			// instead of reusing an old view.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.count_tv)).getText());
		}
		return rows;
	}

	/** Drags the list down far enough to refresh. */
	public static void pullDown(View root) {
		// The pointer goes down at y 10 and moves to 1000, which drags about 990 pixels downward.
		drag(root, 10, 60, 80, 1000);
	}

	/** Scrolls the list to its end and drags it up far enough to load more. */
	private static void pullUp(View root) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.rank_pullrlistv)).getRefreshableView();
		// A pull-up only loads more once the list shows its end, so the list scrolls near the last
		// entry and waits until that entry is visible.
		list.setSelection(list.getCount() - 2);
		waitUntil(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		// The pointer moves from 300 up to -700, about 1000 pixels upward, starting from the end
		// of the list.
		drag(root, 300, 250, 230, -700);
	}

	private static void drag(View root, float... ys) {
		View list = root.findViewById(R.id.rank_pullrlistv);
		// All events share the down time t; each move comes 10 ms after the one before, and the up
		// event repeats the last y so the finger lifts where the drag stopped.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	@Test
	public void unitRankingChangesLevelAndReloads() {
		TeamRankActivity2 a = Robolectric.buildActivity(TeamRankActivity2.class).setup().get();
		View root = a.findViewById(R.id.rank_content);
		waitUntil(() -> rows(root).size() == 2);
		assertEquals("长沙市公安局", rows(root).get(0).split(" ")[0]);
		a.findViewById(R.id.previous_ly).performClick();
		// Level 1 is the top, so tapping previous only shows a toast and keeps the rows.
		assertEquals("你已经没有上一级 单位了", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.next_ly).performClick();
		waitUntil(() -> rows(root).get(0).startsWith("长沙市公安局交警支队 "));
		assertEquals(2, AppContext.curRank);

		String before = rows(root).get(0);
		// Every non-digit is stripped from the row, e.g. "长沙市公安局交警支队 3500步" gives 3500.
		long steps = Long.parseLong(before.replaceAll("\\D", ""));
		// Adds 1000 of today's steps for zhangsan to the stub store, so the refreshed first row
		// must show exactly steps + 1000.
		TestServer.get().store().table("steps").add(StubServer.map("userid", "zhangsan",
				"date", LocalDate.now().toString(), "steps", 1000L));
		pullDown(root);
		waitUntil(() -> rows(root).get(0).equals("长沙市公安局交警支队 " + (steps + 1000) + "步"));

		a.findViewById(R.id.previous_ly).performClick();
		waitUntil(() -> rows(root).get(0).startsWith("长沙市公安局 "));

		// Tapping next three times from level 1 reaches level 3. The third tap shows the same
		// first unit, and curRank stays at 3 afterwards.
		for (String unit : new String[]{"长沙市公安局交警支队 ", "交警支队一大队 ", "交警支队一大队 "}) {
			a.findViewById(R.id.next_ly).performClick();
			waitUntil(() -> rows(root).get(0).startsWith(unit));
		}
		assertEquals(3, AppContext.curRank);
	}

	@Test
	public void pullingUpAfterARefreshLoadsTheNextPage() {
		// Adds 15 top-level units, which with the 2 existing ones makes 17. The first page shows
		// 10 and a pull-up loads the other 7; the finally block removes the added units so other
		// tests see the table as it was.
		List<Map<String, Object>> units = TestServer.get().store().table("units"), added = new ArrayList<>();
		for (int i = 1; i <= 15; i++) {
			added.add(StubServer.map("fdwid", "T" + i, "fname", "单位" + i, "parent", "", "rank", 1));
		}
		units.addAll(added);
		try {
			TeamRankActivity2 a = Robolectric.buildActivity(TeamRankActivity2.class).setup().get();
			View root = a.findViewById(R.id.rank_content);
			ListView list = ((PullToRefreshListView) root.findViewById(R.id.rank_pullrlistv)).getRefreshableView();
			waitUntil(() -> rows(root).size() == 10);
			pullUp(root);
			waitUntil(() -> rows(root).size() == 17);
			// A pull-down only refreshes at the top of the list, so the test scrolls back first.
			// The refresh brings the list back to one page of 10, and the second pull-up checks
			// that paging starts again correctly after it.
			list.setSelection(0);
			waitUntil(() -> list.getFirstVisiblePosition() <= 1);
			pullDown(root);
			waitUntil(() -> rows(root).size() == 10);
			pullUp(root);
			waitUntil(() -> rows(root).size() == 17);
		} finally {
			units.removeAll(added);
		}
	}

	@Test
	public void yearPagesSwitchByTheirTabs() {
		TeamRankActivity2 a = Robolectric.buildActivity(TeamRankActivity2.class).setup().get();
		a.findViewById(R.id.year_rb).performClick();
		waitUntil(() -> a.findViewById(R.id.data_vpager) != null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.data_vpager);
		// After the year button is tapped, the pager opens on page 1; the first tab, labelled
		// "去年", switches it to page 0.
		assertEquals(1, pager.getCurrentItem());

		TextView lastYear = (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.timetype_pagetabsv)).getChildAt(0)).getChildAt(0);
		assertEquals("去年", lastYear.getText().toString());
		lastYear.performClick();
		assertEquals(0, pager.getCurrentItem());
		// The page's rows are read from the view of the fragment that the adapter holds for page
		// 0.
		View page = ((TeamRankPageAdapter) pager.getAdapter()).getItem(0).getView();
		waitUntil(() -> rows(page).size() == 2);
	}

	@Test
	public void refusedRankingShowsTheServersMessage() {
		// An "expired" token makes the stub server refuse the ranking request; the test only waits
		// for the server's message to appear as a toast.
		MainActivity.userToken = "expired";
		Robolectric.buildActivity(TeamRankActivity2.class).setup();
		waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
