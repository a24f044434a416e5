/*
 * Checks that the psychological prescriptions screen, opened from the person row as
 * MyReportActivityTest opens its screens, hides the first child of its pull-to-refresh view after
 * a pull and finishes when its back button is tapped.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.MyReportActivityTest.open;
import static com.solsavan.healthbutler.MyReportActivityTest.person;
import static com.solsavan.healthbutler.MyReportActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PsychologicalPrescriptionsActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void opensAndItsBackButtonClosesIt() {
		// A session must exist before the screen opens; login() sets the token that the screen's
		// requests carry.
		TestServer.login("001");
		PsychologicalPrescriptionsActivity a = open(PsychologicalPrescriptionsActivity.class, person(R.id.row_psychological));
		ViewGroup ptr = a.findViewById(R.id.pullToRefreshView);
		pull(ptr, true);
		// Child 0 of the pull-to-refresh view is expected to be hidden again once the pull has
		// been handled.
		assertEquals(View.GONE, ptr.getChildAt(0).getVisibility());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
