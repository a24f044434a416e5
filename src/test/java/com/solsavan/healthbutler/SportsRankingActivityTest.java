/*
 * Opens the unit ranking for sportsType 3 and checks the one row's name, kilometres and points,
 * building the row through the adapter's getView so that no layout pass is needed.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportsRankingActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void unitRankingOfTheGivenSport() {
		TestServer.login("001");
		SportsRankingActivity a = Robolectric.buildActivity(SportsRankingActivity.class,
				new Intent().putExtra("sportsType", "3")).setup().get();
		ListView units = a.findViewById(R.id.listView);
		// Rows arrive from the server off the main thread, so the test polls until the one seeded
		// unit is listed.
		waitUntil(() -> units.getCount() == 1);
		View row = units.getAdapter().getView(0, null, units);
		assertEquals("长沙市公安局交警支队", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("20.00KM", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
		assertEquals("积分 20", ((TextView) row.findViewById(R.id.tv_sub)).getText().toString());
	}
}
