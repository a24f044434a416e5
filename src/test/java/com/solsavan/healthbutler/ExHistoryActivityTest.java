/*
 * Drives the history screen against runs seeded into the stub store for user runner5, and against
 * a replaced reply from the month-data endpoint. The first test covers the current month's totals,
 * one pager page per month, the chart width, the list rows, opening details for an accepted and a
 * rejected run, and switching sport through the popup. The second test swaps the handler for KEY
 * to return empty Data and always puts the old handler back.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.RunActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.StubServer.map;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.List;
import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExHistoryActivityTest {

	static final String KEY = "MotionStatAPI/GetPersonMonthData";

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/**
	 * Every row lasts 30 minutes and shares one two-point track, so the totals depend only on
	 * which rows are counted. A status of "0" marks a run the list flags as an error, and mode "0"
	 * shows as free mode.
	 */
	private static Map<String, Object> run(String sport, String date, String km, String status, String mode) {
		return map("userid", "runner5", "FMOVTYPE", sport, "FTOTALMILEAGE", km, "FTIME", "30.00", "FTIMECN", "30:00",
				"FSTATUS", status, "FDATE", date, "FSTARTTIME", date + " 07:00:00", "FMODE", mode, "FMODESTATUS", "1",
				"FPEISPEED", "10", "FCALORIE", "120.5", "FREASON", "", "FGISIMGURL", "",
				"FGPS", "[[{\"flatitude\":\"28.2\",\"flongitude\":\"112.9\"},{\"flatitude\":\"28.21\",\"flongitude\":\"112.9\"}]]");
	}

	@Test
	public void monthsTotalsAndStoredRunsPerSport() {
		Store st = TestServer.get().store();
		YearMonth now = YearMonth.now();
		List<Map<String, Object>> runs = st.table("runs");
		// The four seeded runs are: sport "2" this month with 3.00 km valid and 9.00 km rejected,
		// sport "2" last month with 2.00 km valid, and sport "1" this month with 1.50 km. The
		// expected total of 5.00 is 3.00 + 2.00, so the rejected run is left out, and 1.00 hour
		// equals two 30-minute runs.
		List<Map<String, Object>> mine = List.of(run("2", now + "-01", "3.00", "1", "0"),
				run("2", now + "-02", "9.00", "0", "1"), run("2", now.minusMonths(1) + "-05", "2.00", "1", "1"),
				run("1", now + "-03", "1.50", "1", "0"));
		// The screen looks up a user record for runner5, so one is added beside the runs and
		// removed in finally.
		st.table("users").add(map("userid", "runner5", "nickname", "跑者"));
		runs.addAll(mine);
		try {
			TestServer.login("runner5");
			ExHistoryActivity a = Robolectric.buildActivity(ExHistoryActivity.class, new Intent().putExtra("type", "跑")).setup().get();
			waitUntil(() -> "5.00".equals(text(a, R.id.ex_total_km)));
			assertEquals("总时间1.00小时", text(a, R.id.ex_his_time));
			assertEquals("总次数2次", text(a, R.id.ex_his_times));
			ViewPager pager = a.findViewById(R.id.pager);
			// Two pages correspond to the two months that hold sport "2" runs, with the current
			// month as page 0.
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(now.toString(), pager.getAdapter().getPageTitle(0));

			// The month header counts both of this month's rows, the rejected one included, unlike
			// the totals above.
			assertEquals("2条记录", text(a, R.id.ex_his_head_times));
			LineChartView chart = a.findViewById(R.id.ex_his_list_head);
			// The chart's x range ends at the number of days in the current month, for example 30
			// in a 30-day month.
			assertEquals(now.lengthOfMonth(), chart.getMaximumViewport().right, 0);
			ListView list = a.findViewById(R.id.ex_hisList);
			// Row 0 is the rejected 9.00 km run of the 2nd, whose error mark is visible; it comes
			// before the run of the 1st.
			assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ex_his_item_err).getVisibility());

			shadowOf(list).performItemClick(1);
			ExDetailsActivity valid = Robolectric.buildActivity(ExDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			assertEquals("运动结束", text(valid, R.id.ex_state));
			assertEquals("自由模式", text(valid, R.id.ex_mode));
			assertEquals("3.00", text(valid, R.id.ex_distence));
			assertEquals("30:00", text(valid, R.id.ex_timer));
			// Exactly one polyline is drawn from the two-point FGPS track.
			assertEquals(1, ((MapView) valid.findViewById(R.id.map)).getMap().getPolylines().size());
			shadowOf(list).performItemClick(0);
			ExDetailsActivity invalid = Robolectric.buildActivity(ExDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			assertEquals(View.VISIBLE, invalid.findViewById(R.id.ex_notice_layout).getVisibility());
			assertEquals(View.GONE, invalid.findViewById(R.id.ex_state).getVisibility());

			a.findViewById(R.id.ex_check).performClick();
			// Choosing the other sport from the popup reloads the totals, and 1.50 is the only
			// sport "1" run.
			RunActivityTest.popupView(R.id.ex_foot).performClick();
			assertEquals("运动统计(健走)", text(a, R.id.title));
			assertEquals("1.50", text(a, R.id.ex_total_km));
		} finally {
			runs.removeAll(mine);
			st.table("users").remove(st.user("runner5"));
		}
	}

	@Test
	public void aSportTheReplyLacksShowsNothing() {
		TestServer.login("001");
		// on returns the handler it replaces, so finally can restore it and later tests still get
		// real month data.
		StubServer.Handler old = TestServer.get().on(KEY, r -> map("success", "true", "Data", List.of()));
		try {
			ExHistoryActivity a = Robolectric.buildActivity(ExHistoryActivity.class, new Intent().putExtra("type", "骑")).setup().get();
			// The test waits for the loading dialog to close before opening the sport popup.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			a.findViewById(R.id.ex_check).performClick();
			RunActivityTest.popupView(R.id.ex_run).performClick();
			// A sport missing from the reply produces no pager pages at all.
			assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getChildCount());
		} finally {
			TestServer.get().on(KEY, old);
		}
	}
}
