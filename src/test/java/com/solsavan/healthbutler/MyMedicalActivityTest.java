/*
 * Robolectric tests for MyMedicalActivity and HistoryExamActivity, which reuse
 * MyReportActivityTest's open, pull, started and text helpers. The first test checks that the
 * three lists load and that only one date can be ticked at a time. It then opens a second record
 * screen whose date list fails, and checks that ticking still works on the first screen. The
 * second test opens a past booking's result, checks the toast for a booking without order info,
 * and checks that a pull-up with nothing to load hides its indicator.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.MyReportActivityTest.open;
import static com.solsavan.healthbutler.MyReportActivityTest.pull;
import static com.solsavan.healthbutler.MyReportActivityTest.started;
import static com.solsavan.healthbutler.MyReportActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyMedicalActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	private static CheckBox box(ListView dates, int row) {
		// getChildAt counts only the children on screen, so row equals position only while the
		// list is not scrolled.
		return dates.getChildAt(row).findViewById(R.id.checkBox);
	}

	@Test
	public void recordsListAndPickingADateTicksOnlyIt() {
		TestServer.login("001");
		MyMedicalActivity a = open(MyMedicalActivity.class, null);
		ListView reports = a.findViewById(R.id.listView_report), drugs = a.findViewById(R.id.listView_drug),
				dates = a.findViewById(R.id.listView_date);
		// Three separate server calls fill these lists; the wait holds until all of them have
		// arrived.
		waitUntil(() -> reports.getChildCount() == 2 && drugs.getChildCount() == 2 && dates.getChildCount() >= 2);
		assertEquals("长沙市第一医院", text(reports.getChildAt(0), R.id.tjyy_tv));
		assertEquals("阿司匹林", text(drugs.getChildAt(0), R.id.tv_drugName));
		assertEquals("2017-06-02", text(dates.getChildAt(1), R.id.tv_date_exam));

		box(dates, 1).performClick();
		waitUntil(() -> box(dates, 1).isChecked());
		// Ticking row 0 after row 1 leaves only row 0 ticked.
		box(dates, 0).performClick();
		waitUntil(() -> box(dates, 0).isChecked());
		assertFalse(box(dates, 1).isChecked());

		// another record screen starts the shared ticks afresh; a tick here still takes
		TestServer.failing("tjyy/HospitaldesDateList", () -> {
			open(MyMedicalActivity.class, null);
			// The error toast shows that the second screen has finished its failed load before the
			// first screen is touched again.
			waitUntil(() -> a.getString(R.string.error_service).equals(ShadowToast.getTextOfLatestToast()));
		});
		box(dates, 1).performClick();
		// After the second screen starts the ticks afresh, a tap on the first screen still moves
		// the single tick from row 0 to row 1.
		waitUntil(() -> box(dates, 1).isChecked() && !box(dates, 0).isChecked());

		a.findViewById(R.id.btn_history_exam).performClick();
		assertEquals(HistoryExamActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void pastBookingOpensItsOrderInfo() {
		TestServer.login("001");
		HistoryExamActivity a = open(HistoryExamActivity.class, null);
		ListView list = a.findViewById(R.id.listView);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("2016-05-10 至 2016-05-20", text(list.getChildAt(0), R.id.tjrq_tv));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent result = started(a);
		// The first past booking passes its id "d2016" as the "fid" extra, and ExamResultActivity
		// builds its text from that id.
		assertEquals("d2016", result.getStringExtra("fid"));
		View shown = open(ExamResultActivity.class, result).getWindow().getDecorView();
		assertTrue(text(shown, R.id.tv_exam_result).startsWith("体检医院：长沙市第一医院\n预约日期：2016-05-12"));

		// a booking without order info says so; pulling up has nothing to load and stops its indicator
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitUntil(() -> "没有该次体检的预约信息".equals(ShadowToast.getTextOfLatestToast()));
		ViewGroup ptr = a.findViewById(R.id.pullToRefreshView);
		pull(ptr, false);
		// The pull-up has nothing to load, so the frame's last child, its load indicator, is back
		// to GONE.
		assertEquals(View.GONE, ptr.getChildAt(ptr.getChildCount() - 1).getVisibility());
	}
}
