/*
 * Walks from the challenge list to one challenge's info screen and checks its totals, the person
 * ranking with the user's own rank, mileage and share, and the unit ranking on the second tab. The
 * second test replaces the two ranking handlers with replies that carry no ranking arrays, expects
 * both lists to stay empty, and puts the previous handlers back in finally.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.ActionActivityTest.clickRow;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.entity.SportsPersonRank;
import com.solsavan.healthbutler.entity.SportsUnitRank;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SportsActionActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void challengeListOpensTheChallengeWithPersonAndUnitRankings() {
		TestServer.login("001");
		SportsActionActivity list = Robolectric.buildActivity(SportsActionActivity.class).setup().get();
		ListView actions = list.findViewById(R.id.listView);
		// The list loads from the server off the main thread, so the test polls until both seeded
		// challenges are listed.
		waitUntil(() -> actions.getCount() == 2);
		assertEquals("万里长跑挑战（进行中）", actions.getItemAtPosition(0));
		assertEquals("春季骑行挑战（已结束）", actions.getItemAtPosition(1));
		clickRow(actions, 0);
		// Robolectric only records the start, so the info screen is built from that intent by
		// hand.
		Intent open = shadowOf(list).getNextStartedActivity();

		SportsActionInfoActivity a = Robolectric.buildActivity(SportsActionInfoActivity.class, open).setup().get();
		assertEquals("万里长跑挑战", text(a, R.id.tv_sports_action));
		assertEquals("进行中", text(a, R.id.tv_status));
		assertEquals("13.00", text(a, R.id.tv_amount_mileage));
		assertEquals("2", text(a, R.id.tv_challenge_number));
		ListView persons = a.findViewById(R.id.listView_person);
		waitUntil(() -> persons.getCount() == 2);
		SportsPersonRank first = (SportsPersonRank) persons.getItemAtPosition(0);
		assertEquals("张三 8.00", first.getFUNAME() + " " + first.getFVALUE());
		assertEquals("我当前排名2", text(a, R.id.tv_my_rank));
		assertEquals("已完成5.00KM", text(a, R.id.tv_my_mileage));
		// The share is the user's 5.00 km of the 13.00 km total: 5 / 13 = 38.46%, shown rounded as
		// 38.5%.
		assertEquals("贡献度38.5%", text(a, R.id.tv_my_degree));

		// Robolectric's TabHost keeps the tab views itself; a tap on a tab selects it like this
		((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertEquals("单位排名", text(a, R.id.title_tv));
		ListView units = a.findViewById(R.id.listView_unit);
		waitUntil(() -> units.getCount() == 2);
		// Switching to the unit tab hides the person list.
		assertEquals(View.GONE, persons.getVisibility());
		SportsUnitRank top = (SportsUnitRank) units.getItemAtPosition(0);
		// FSORT 1 puts the top unit first, with the same 8.00 as the top person.
		assertEquals("长沙市公安局交警支队 8.00 1", top.getFUNAME() + " " + top.getFVALUE() + " " + top.getFSORT());
	}

	@Test
	public void rankingsWithoutTheirArraysStayEmpty() {
		TestServer.login("001");
		// on() returns the handler it replaces, which is kept for the restore in finally.
		StubServer.Handler person = TestServer.get().on("MotionStatAPI/GetPersonInActivitySort", r -> StubServer.map("success", "true",
				"msg", "", "Data", StubServer.map("FMYGXD", "0", "FMYSORT", "-", "FMYVALUE", "0")));
		StubServer.Handler unit = TestServer.get().on("MotionStatAPI/GetActivityUnitSort", r -> StubServer.map("success", "true", "msg", ""));
		try {
			SportsActionActivity list = Robolectric.buildActivity(SportsActionActivity.class).setup().get();
			ListView actions = list.findViewById(R.id.listView);
			waitUntil(() -> actions.getCount() == 2);
			clickRow(actions, 0);
			SportsActionInfoActivity a = Robolectric.buildActivity(SportsActionInfoActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			// The person reply still carries the user's own figures, so the rank dash shows that
			// the reply was read even without a list.
			waitUntil(() -> text(a, R.id.tv_my_rank).equals("我当前排名-"));
			((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
			// Waits until the latest dialog has closed, so both replies have been handled before
			// the rows are counted.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, ((ListView) a.findViewById(R.id.listView_person)).getCount());
			assertEquals(0, ((ListView) a.findViewById(R.id.listView_unit)).getCount());
		} finally {
			TestServer.get().on("MotionStatAPI/GetPersonInActivitySort", person);
			TestServer.get().on("MotionStatAPI/GetActivityUnitSort", unit);
		}
	}
}
