/*
 * Robolectric tests for the report screens, plus static helpers that the medical and plan tests
 * also use. pull fakes a one-step drag, started and text poll for a started activity and read a
 * TextView, and person opens a row of the person tab. The first two tests open a risk report or a
 * physical test from MyReportActivity and check the unread count after a pause and resume. The
 * third test adds 21 rows to each server table, checks that a failed page is fetched again on the
 * next pull, and checks that marking the last row read keeps every loaded row.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.PlanActivityTest.failedPull;
import static com.solsavan.healthbutler.PlanActivityTest.pullAt;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.entity.PhysicalTestReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyReportActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Pulls the view down (refresh) or up (more) with a finger. */
	static void pull(View v, boolean down) {
		// Down moves the finger 300 px from y=200 to y=500 to refresh; up moves it 300 px to
		// y=-100 to load more. The UP is sent at the same point, all within 20 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, down ? 500 : -100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, down ? 500 : -100, 0));
	}

	/** Waits for the next activity the given one starts. */
	static Intent started(Activity a) {
		final Intent[] next = new Intent[1];
		// The started intent is kept in an array because each getNextStartedActivity call removes
		// the intent it returns.
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row of the person centre and returns the screen it starts. */
	static Intent person(int rowId) {
		// The current static token is passed as the "userToken" extra, the same extra that a login
		// puts on the MainActivity intent.
		Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userToken", MainActivity.userToken);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		m.findViewById(R.id.tab_person).performClick();
		// The person tab's rows are built after the click, so the test waits for the row to exist
		// before tapping it.
		waitUntil(() -> m.findViewById(rowId) != null);
		m.findViewById(rowId).performClick();
		return started(m);
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The count is filled in asynchronously, so the test polls until it shows the expected text;
	 * the controller is returned so that setup, the wait and a later pause/resume can be chained.
	 */
	private static ActivityController<MyReportActivity> report(ActivityController<MyReportActivity> c, int countId, String count) {
		waitUntil(() -> count.equals(((TextView) c.get().findViewById(countId)).getText().toString()));
		return c;
	}

	@Test
	public void riskReportDownloadsAndOpensItsPdfAndLowersTheCount() throws Exception {
		TestServer.login("001");
		ActivityController<MyReportActivity> c = report(Robolectric.buildActivity(MyReportActivity.class).setup(), R.id.tv_risk_count, "2");
		c.get().findViewById(R.id.row_risk).performClick();
		Intent next = started(c.get());
		assertEquals(HealthRiskAssessmentActivity.class.getName(), next.getComponent().getClassName());

		HealthRiskAssessmentActivity hra = open(HealthRiskAssessmentActivity.class, next);
		ListView list = hra.findViewById(R.id.listView);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("评分：82　等级：低风险", text(list.getChildAt(0), R.id.tv_report_info));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_report_red_point).getVisibility());
		// User 001 has only two risk reports, so a pull-up gets a toast and the count stays at 2.
		pull(hra.findViewById(R.id.pullToRefreshView), false);
		waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent pdf = started(hra);
		assertEquals("application/pdf", pdf.getType());
		// The PDF is opened from a local file, which must be named after the stored report and
		// start with "%PDF".
		File file = new File(pdf.getData().getPath());
		assertEquals("hra-1.pdf", file.getName());
		assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
		// The list reloads after the tap, and the red point on the read row is gone.
		waitUntil(() -> list.getChildCount() == 2
				&& list.getChildAt(0).findViewById(R.id.view_report_red_point).getVisibility() == View.GONE);

		// The unread count is refreshed on resume and drops from 2 to 1.
		report(c.pause().resume(), R.id.tv_risk_count, "1");
	}

	@Test
	public void physicalTestReportOpensItsDetailAndLowersTheCount() {
		TestServer.login("001");
		ActivityController<MyReportActivity> c = report(Robolectric.buildActivity(MyReportActivity.class).setup(), R.id.tv_physical_count, "2");
		c.get().findViewById(R.id.row_physical).performClick();
		PhysicalTestReportActivity ptr = open(PhysicalTestReportActivity.class, started(c.get()));
		ListView list = ptr.findViewById(R.id.listView);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("测试时间：2016-02-20", text(list.getChildAt(1), R.id.tv_report_time));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = started(ptr);
		// The row at position 1 passes its batch "2016-02" as "pc", and the detail screen shows
		// it.
		assertEquals("2016-02", detail.getStringExtra("pc"));
		Activity info = open(PhysicalFitnessAndBenchmarkReportInfoActivity.class, detail);
		assertEquals("报告批次：2016-02", text(info.getWindow().getDecorView(), R.id.tv_report_pc));
		waitUntil(() -> list.getChildCount() == 2
				&& list.getChildAt(1).findViewById(R.id.view_report_red_point).getVisibility() == View.GONE);

		report(c.pause().resume(), R.id.tv_physical_count, "1");
	}

	@Test
	public void aFailedPullIsAskedAgainAndAReadMarkKeepsEveryLoadedRow() {
		// Both stored tables are shared, so the added rows are kept in their own lists and removed
		// in finally; removeAll matches the rows by map equality.
		List<Map<String, Object>> risks = TestServer.get().store().table("riskreports"), tests = TestServer.get().store().table("physicaltests");
		List<Map<String, Object>> addedRisks = new ArrayList<>(), addedTests = new ArrayList<>();
		// Together with 001's two stored rows, 21 added rows give 23: a first page of 20 and 3
		// more on the next page.
		for (int i = 1; i <= 21; i++) {
			addedRisks.add(StubServer.map("id", "r" + i, "userid", "001", "file", "reports/hra-1.pdf", "jf", "70", "cssj", "2015-01-01", "dj", "低风险"));
			addedTests.add(StubServer.map("personid", "001", "pc", "t" + i, "jddbms", "", "standard", "", "dbms", "", "cssj", "2015-01-01"));
		}
		risks.addAll(addedRisks);
		tests.addAll(addedTests);
		try {
			TestServer.login("001");
			HealthRiskAssessmentActivity hra = open(HealthRiskAssessmentActivity.class, null);
			ListView list = hra.findViewById(R.id.listView);
			waitUntil(() -> list.getCount() == 20);
			failedPull(hra, list, "myreport/myriskassessmentlist");
			pullAt(hra, list, false);
			waitUntil(() -> list.getCount() == 23);

			PhysicalTestReportActivity ptr = open(PhysicalTestReportActivity.class, null);
			ListView rows = ptr.findViewById(R.id.listView);
			waitUntil(() -> rows.getCount() == 20);
			pullAt(ptr, rows, false);
			waitUntil(() -> rows.getCount() == 23);
			// Position 22 is the last row, on the second page; the view argument is null because
			// the row may not be on screen.
			rows.performItemClick(null, 22, 22);
			// After the read mark, the list still holds all 23 rows, and the last one has readed
			// "1".
			waitUntil(() -> rows.getCount() == 23 && "1".equals(((PhysicalTestReport) rows.getItemAtPosition(22)).getReaded()));
		} finally {
			risks.removeAll(addedRisks);
			tests.removeAll(addedTests);
		}
	}
}
