/*
 * Checks that the today-sport screen shows the steps counted today and opens the team ranking. The
 * sensor totals 100 then 107 are sent through SteppUploadingReceiverTest.walk, so the label must
 * read "7步". Tapping teamrank_tv must start TeamRankActivity2, and the MainActivity controller
 * from walk is destroyed at the end.
 */
package com.solsavan.healthbutler.todaysport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.personalstep.TeamRankActivity2;
import com.solsavan.healthbutler.receiver.SteppUploadingReceiverTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TodaySportActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void showsTodaysStepsAndOpensTheStepRanking() {
		ActivityController<MainActivity> main = SteppUploadingReceiverTest.walk("001", 100, 107);
		TodaySportActivity a = Robolectric.buildActivity(TodaySportActivity.class).setup().get();
		// 107 - 100 gives the 7 steps shown.
		assertEquals("7步", ((TextView) a.findViewById(R.id.todaysteps_tv)).getText().toString());

		a.findViewById(R.id.teamrank_tv).performClick();
		assertEquals(TeamRankActivity2.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		main.destroy();
	}
}
