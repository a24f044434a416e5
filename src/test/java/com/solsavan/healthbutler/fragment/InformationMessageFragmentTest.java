/*
 * Checks that the information tab lists articles and that tapping one opens it. The test logs in
 * as "001", starts MainActivity with the session token, switches to the info tab and finds the
 * InformationMessageFragment among the support fragments. It then opens the fragment's first inner
 * tab with openTab and taps the second row through row. The intent that this starts must target
 * InformationInfoActivity and carry the tapped Information, whose title is checked.
 */
package com.solsavan.healthbutler.fragment;

import static com.solsavan.healthbutler.InformationActivityTest.openTab;
import static com.solsavan.healthbutler.InformationActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.solsavan.healthbutler.InformationInfoActivity;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.entity.Information;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationMessageFragmentTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void theInfoTabListsColumnsAndATapOpensTheArticle() {
		TestServer.login("001");
		// The token is read after TestServer.login runs, so the activity gets whatever value the
		// login left in this static field.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("userToken", MainActivity.userToken)).setup().get();
		main.findViewById(R.id.tab_info).performClick();
		// The fragment's view only exists once the tab's layout is in place, so the test waits for
		// R.id.tabs before it calls getView below.
		TestServer.waitUntil(() -> main.findViewById(R.id.tabs) != null);
		Fragment tab = null;
		// The loop keeps the last InformationMessageFragment it finds; if there is none, tab stays
		// null and the getView call fails the test.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof InformationMessageFragment) {
				tab = f;
			}
		}
		ListView news = openTab(tab.getView(), 0);
		// Position and id are both 1, matching the row view that row(news, 1) returns.
		news.performItemClick(row(news, 1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("体检预约系统上线", ((Information) open.getSerializableExtra("informaiton")).getTitle());
	}
}
