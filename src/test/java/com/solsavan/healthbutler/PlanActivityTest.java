/*
 * Robolectric tests for PlanActivity and the screens that open with an expired token, plus two
 * helpers that the report tests also use. pullAt scrolls the list to one edge before pulling, and
 * failedPull runs a pull-up while the server fails one call and waits for the error toast. The
 * first test adds 25 plans for zhangsan and checks loading in pages, a failed page, reset on
 * refresh, and a row's details. The second test opens each list screen with an expired token and
 * checks for the relogin dialog.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.MyReportActivityTest.open;
import static com.solsavan.healthbutler.MyReportActivityTest.person;
import static com.solsavan.healthbutler.MyReportActivityTest.pull;
import static com.solsavan.healthbutler.MyReportActivityTest.started;
import static com.solsavan.healthbutler.MyReportActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.solsavan.healthbutler.view.ReLoginDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Scrolls the list to its end (or top) and pulls up (or down). */
	static void pullAt(Activity a, ListView list, boolean down) {
		// Up targets the last position and down targets position 0; the pull is sent only once
		// that row is visible.
		int target = down ? 0 : list.getCount() - 1;
		list.setSelection(target);
		waitUntil(() -> (down ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == target);
		pull(a.findViewById(R.id.pullToRefreshView), down);
	}

	/** Pulls up while the server fails the list's call ("type/method") and waits for the error shown. */
	static void failedPull(Activity a, ListView list, String key) {
		// key names the server call as "type/method", and only that call fails while the block
		// runs.
		TestServer.failing(key, () -> {
			pullAt(a, list, false);
			waitUntil(() -> a.getString(R.string.error_service).equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	@Test
	public void plansLoadPageByPageAndARowShowsItsDetails() {
		List<Map<String, Object>> plans = TestServer.get().store().table("plans"), added = new ArrayList<>();
		// The added plans are dated 2017-01-1 to 2017-01-25, so "方案1" is the row expected at the
		// top after the refresh.
		for (int i = 1; i <= 25; i++) {
			added.add(StubServer.map("Finterplanid", "z" + i, "Fplanuserid", "zhangsan", "Fplanusername", "张三", "Fplandate",
					"2017-01-" + i, "Fmaincontentname", "方案" + i, "Fcfremark", "备注" + i, "Fscore", "3.5", "readed", "0"));
		}
		// The shared plans table is extended in place, and the finally block removes exactly the
		// added maps.
		plans.addAll(added);
		try {
			TestServer.login("zhangsan");
			PlanActivity a = open(PlanActivity.class, person(R.id.row_plan));
			ListView list = a.findViewById(R.id.listView);
			waitUntil(() -> list.getCount() == 20);
			failedPull(a, list, "inter/Interplaninterlist");
			pullAt(a, list, false);
			// After the failed pull, the retry still gets the remaining 5 rows: 20 + 5 = 25.
			waitUntil(() -> list.getCount() == 25);
			pullAt(a, list, false);
			waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
			// Pulling down reloads only the first page, so the count returns to 20.
			pullAt(a, list, true);
			waitUntil(() -> list.getCount() == 20);

			View row = list.getChildAt(0);
			assertEquals("方案1", text(row, R.id.tv_plan_content));
			row.findViewById(R.id.btn_plan_info).performClick();
			PlanInfoActivity info = open(PlanInfoActivity.class, started(a));
			assertEquals("备注1", text(info.getWindow().getDecorView(), R.id.tv_plan_planRemark));
			// The rating bar shows the stored Fscore "3.5".
			assertEquals(3.5f, ((RatingBar) info.findViewById(R.id.ratingBar_planInfo)).getRating(), 0);
		} finally {
			plans.removeAll(added);
		}
	}

	@Test
	public void anExpiredSessionOnTheListsAsksToLogInAgain() {
		// The static token makes every screen's first call fail; setting it once covers all six
		// screens in the loop.
		MainActivity.userToken = "expired";
		for (Class<? extends Activity> screen : Arrays.asList(PlanActivity.class, HealthRiskAssessmentActivity.class,
				PhysicalTestReportActivity.class, FamilyMembersActivity.class, SportPrescriptionActivity.class, MyReportActivity.class)) {
			// The number of dialogs is recorded before each screen, so a dialog left by an earlier
			// screen cannot end the wait.
			int shown = ShadowDialog.getShownDialogs().size();
			open(screen, null);
			waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
			// The newest dialog must be a ReLoginDialog, or the cast fails.
			ReLoginDialog dialog = (ReLoginDialog) ShadowDialog.getLatestDialog();
			assertEquals("登录已过期，请重新登录", text(dialog.getWindow().getDecorView(), R.id.tv_message));
		}
	}
}
