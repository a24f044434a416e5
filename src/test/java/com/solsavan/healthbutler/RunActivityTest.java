/*
 * Drives the run start screen. open() logs in and waits for the limits it fetches, pickSport() and
 * the mode picker change the title, and start() taps start and records the countdown labels until
 * the running screen is started for a result. The test follows a 5 km walking distance challenge
 * into the extras handed to RunningActivity, then checks that a freshly opened screen is back in
 * free mode. Conf fields are static and outlive earlier tests, so they are blanked before each
 * load so that the values seen come from this load.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.util.Conf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RunActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the 开始 screen for a sport and waits until its limits have loaded. */
	static RunActivity open(String type) {
		TestServer.login("001");
		// Blanking RUN_MAX lets the wait below tell when this screen's load has set it to the
		// server's 15; a value left by another test would otherwise pass at once.
		Conf.RUN_MAX = "";
		RunActivity a = Robolectric.buildActivity(RunActivity.class, new Intent().putExtra("type", type)).setup().get();
		waitUntil(() -> "15".equals(Conf.RUN_MAX));
		return a;
	}

	/** Taps a sport in the popup of the sport icon. */
	static void pickSport(RunActivity a, int id) {
		a.findViewById(R.id.checkMode).performClick();
		popupView(id).performClick();
	}

	/** A view of the popup window shown last. */
	static View popupView(int id) {
		// Reads the application-wide latest popup, so it must follow the click that shows the
		// popup; without that click, an older popup would be returned.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps 开始 and waits through the countdown until RunningActivity is started. */
	static IntentForResult start(RunActivity a, Set<String> seen) {
		a.findViewById(R.id.ex_run_start).performClick();
		// Each poll records the timer text, so the set gathers every countdown label that showed
		// while the looper and the real clock moved on; the set keeps each label once, however
		// many polls see it.
		waitUntil(() -> {
			seen.add(text(a, R.id.ex_start_timer));
			return shadowOf(a).peekNextStartedActivityForResult() != null;
		});
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void limitsSportAndChallengeThenCountdownOpensTheRun() {
		// Blanked like RUN_MAX, so the assert below proves that this screen loaded FOOT_MINDIS
		// itself.
		Conf.FOOT_MINDIS = "";
		RunActivity a = open("跑");
		assertEquals("100", Conf.FOOT_MINDIS);
		assertEquals("预备跑步(自由模式)", text(a, R.id.ex_run_title));

		pickSport(a, R.id.ex_foot);
		assertEquals("预备健走(自由模式)", text(a, R.id.ex_run_title));

		a.findViewById(R.id.ex_mode_show).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ex_mode_fire).getVisibility());
		a.findViewById(R.id.ex_mode_fire).performClick();
		// The challenge button starts the mode picker for a result with mode 1; Robolectric only
		// records the start, so the test builds the picker from that intent and feeds its result
		// back by hand.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, pick.intent.getIntExtra("mode", 0));
		CheckExModeActivity check = Robolectric.buildActivity(CheckExModeActivity.class, pick.intent).setup().get();
		// Picker item 2 is expected to be the 5 km distance challenge, as the label check below
		// confirms.
		shadowOf((ListView) check.findViewById(R.id.ex_check_list)).performItemClick(2);
		shadowOf(a).receiveResult(pick.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		assertEquals("5公里(距离挑战)", text(a, R.id.ex_show_mode_show));
		assertEquals("预备健走", text(a, R.id.ex_run_title));

		Set<String> seen = new HashSet<String>();
		IntentForResult run = start(a, seen);
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("3", "2", "1", "GO")));
		assertEquals(RunningActivity.class.getName(), run.intent.getComponent().getClassName());
		// By the meaning RunningActivityTest.intent() documents, fire 0 is a challenge and type 1
		// a goal in km, so data 5 is the 5 km picked above.
		assertEquals(0, run.intent.getIntExtra("fire", -1));
		assertEquals(1, run.intent.getIntExtra("method", -1));
		assertEquals(1, run.intent.getIntExtra("type", -1));
		assertEquals(5, run.intent.getIntExtra("data", -1));
		assertEquals("1-0-5", run.intent.getStringExtra("fireid"));
		assertEquals(View.GONE, a.findViewById(R.id.ex_start_timer).getVisibility());

		// A screen opened later shows free mode and starts a free run.
		assertEquals(1, start(open("跑"), seen).intent.getIntExtra("fire", -1));
	}
}
