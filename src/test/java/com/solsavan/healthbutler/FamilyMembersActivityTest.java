/*
 * Checks that the family member list loads 21 seeded members page by page, each with an audit
 * badge, and that a request failing after the screen is destroyed still ends in a toast without
 * crashing. Helpers from MyReportActivityTest open the screen from the person centre, and helpers
 * from PlanActivityTest perform pulls on the list.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.MyReportActivityTest.open;
import static com.solsavan.healthbutler.MyReportActivityTest.person;
import static com.solsavan.healthbutler.MyReportActivityTest.text;
import static com.solsavan.healthbutler.PlanActivityTest.failedPull;
import static com.solsavan.healthbutler.PlanActivityTest.pullAt;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/**
	 * Reads the solid colour of the status label's background; the cast holds only while that
	 * background is a GradientDrawable.
	 */
	private static int badge(View row) {
		return ((GradientDrawable) row.findViewById(R.id.tv_familyStatus).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void membersLoadPageByPageAuditedInGreenOthersInRed() {
		List<Map<String, Object>> members = TestServer.get().store().table("familymembers"), added = new ArrayList<>();
		// Odd members are audited and carry an audit date, while even ones are pending; 21 is one
		// more than the 20 rows the first load shows.
		for (int i = 1; i <= 21; i++) {
			boolean audited = i % 2 == 1;
			added.add(StubServer.map("userid", "zhangsan", "fid", "z" + i, "code", "Z" + i, "name", "成员" + i,
					"relationname", "子女", "status", audited ? "1" : "0", "statusname", audited ? "已审核" : "未审核",
					"auditdate", audited ? "2017-02-" + i : "", "createdate", "2017-01-" + i));
		}
		members.addAll(added);
		try {
			TestServer.login("zhangsan");
			FamilyMembersActivity a = open(FamilyMembersActivity.class, person(R.id.row_family));
			ListView list = a.findViewById(R.id.listView);
			// A count of 20 is the first page. Waiting for more than one laid-out child makes sure
			// getChildAt(1) below is not null.
			waitUntil(() -> list.getCount() == 20 && list.getChildCount() > 1);
			// Rows follow store order, so row 0 is member 1 (audited) and row 1 is member 2
			// (pending).
			View audited = list.getChildAt(0), pending = list.getChildAt(1);
			assertEquals("2017-02-1", text(audited, R.id.tv_familyAuditdate));
			assertEquals(a.getColor(R.color.green_26DDA5), badge(audited));
			assertEquals("该成员还未审核", text(pending, R.id.tv_familyAuditdate));
			assertEquals(a.getColor(R.color.red), badge(pending));

			// A pull whose request fails comes first, and the next pull must still bring in the
			// 21st member.
			failedPull(a, list, "family/getmyrelationlist");
			pullAt(a, list, false);
			waitUntil(() -> list.getCount() == 21);
		} finally {
			members.removeAll(added);
		}
	}

	@Test
	public void leavingBeforeTheListFailsDoesNotCrash() {
		CountDownLatch left = new CountDownLatch(1);
		// The handler blocks on the latch and then answers 500, so the failure reaches the app
		// only after the activity has been destroyed.
		StubServer.Handler old = TestServer.get().on("family/getmyrelationlist", r -> {
			left.await();
			return 500;
		});
		try {
			TestServer.login("001");
			Robolectric.buildActivity(FamilyMembersActivity.class).setup().pause().stop().destroy();
			left.countDown();
			// Reaching this toast without an exception is the whole check.
			waitUntil(() -> "服务器连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestServer.get().on("family/getmyrelationlist", old);
		}
	}
}
