/*
 * Checks the sports overview for a seeded user: the totals for each sport, how the icons swap when
 * another sport is chosen, the screens its links start for the current sport, and that an expired
 * token stops at the re-login dialog. icon() reads the drawable resource an image was created
 * from, and started() clicks a view and returns the intent Robolectric recorded.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.SportsActionActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.solsavan.healthbutler.view.ReLoginDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SportsActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("zhangsan");
	}

	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Intent started(Activity a, int view) {
		a.findViewById(view).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void totalsFollowTheSelectedSport() {
		SportsActivity a = Robolectric.buildActivity(SportsActivity.class).setup().get();
		// Running is selected first, with 8.00 km in total; the other three read-outs are joined
		// into one string, so a mismatch shows all of them.
		waitUntil(() -> text(a, R.id.tv_amount_distance).equals("8.00公里"));
		assertEquals("0.80 1 0.00", text(a, R.id.tv_accumul_hour) + " " + text(a, R.id.tv_accumul_count) + " "
				+ text(a, R.id.tv_today_mileage));

		// Clicking slot 1 picks cycling: the chosen sport's icon moves to slot 3, and the previous
		// sport, running, takes the clicked slot.
		a.findViewById(R.id.img_sport_type1).performClick();
		assertEquals("骑 骑行记录", text(a, R.id.btn_run) + " " + text(a, R.id.tv_sports_type));
		assertEquals(R.drawable.bike1, icon(a, R.id.img_sport_type3));
		assertEquals(R.drawable.running, icon(a, R.id.img_sport_type1));
		waitUntil(() -> text(a, R.id.tv_amount_distance).equals("20.00公里"));

		// The same swap holds for slot 2: walking goes to slot 3, and cycling, the previous sport,
		// takes slot 2.
		a.findViewById(R.id.img_sport_type2).performClick();
		assertEquals("走 健走记录", text(a, R.id.btn_run) + " " + text(a, R.id.tv_sports_type));
		assertEquals(R.drawable.step1, icon(a, R.id.img_sport_type3));
		assertEquals(R.drawable.bike, icon(a, R.id.img_sport_type2));
		waitUntil(() -> text(a, R.id.tv_amount_distance).equals("0.00公里"));
	}

	@Test
	public void linksOpenChallengesRankingRunAndHistoryForTheSport() {
		SportsActivity a = Robolectric.buildActivity(SportsActivity.class).setup().get();
		assertEquals(SportsActionActivity.class.getName(), started(a, R.id.view_challenge_action).getComponent().getClassName());
		Intent ranking = started(a, R.id.view_group_ranking);
		assertEquals(SportsRankingActivity.class.getName(), ranking.getComponent().getClassName());
		// While running is selected, the ranking is started with sportsType 2.
		assertEquals("2", ranking.getStringExtra("sportsType"));
		Intent run = started(a, R.id.btn_run);
		assertEquals(RunActivity.class.getName() + " 跑", run.getComponent().getClassName() + " " + run.getStringExtra("type"));
		((View) a.findViewById(R.id.tv_sports_type).getParent()).performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(ExHistoryActivity.class.getName() + " 跑", history.getComponent().getClassName() + " "
				+ history.getStringExtra("type"));
	}

	@Test
	public void anExpiredLoginStopsAtTheReLoginDialog() {
		// With a token the server did not issue, the screen is expected to stop at the re-login
		// dialog and leave the total empty.
		MainActivity.userToken = "expired";
		SportsActivity a = Robolectric.buildActivity(SportsActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(a, R.id.tv_amount_distance));
	}
}
