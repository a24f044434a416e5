package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.RunActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.solsavan.healthbutler.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {

	/**
	 * Start latitude; at about 111 km per degree of latitude, STEP 0.00018 is 0.00018 × 111000 ≈
	 * 20 m, while the longitude stays fixed at 112.9.
	 */
	static final double LAT = 28.2;
	/** About 20 m of latitude. */
	static final double STEP = 0.00018;

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** One GPS fix, 2 s after the last one (the client asks for a fix every 2 s). */
	static void fix(double lat) {
		// Idling first moves the looper clock 2 s, so each fix is stamped 2 s after the previous
		// one; the idle() after the fix then runs the callbacks the location update posted.
		idle(2);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(112.9);
		l.setAccuracy(10);
		// Both stamps are taken from the clocks just after the idle, so a fix's time follows the
		// clock time the test has simulated.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs steps of 20 m in 4 s each (5 m/s, within the runner's speed limit). */
	static void run(int steps) {
		double lat = LAT;
		// A step is a fix at the current point, then a fix 20 m further on 2 s later; the next
		// step's first fix repeats that point 2 s after that, so each 20 m spans 4 s and run(10)
		// gives 20 fixes, 200 m and 40 s.
		for (int i = 0; i < steps; i++) {
			fix(lat);
			lat += STEP;
			fix(lat);
		}
	}

	/** The extras RunActivity hands over: fire 0 challenge / 1 free, type 1 km / 2 minutes. */
	static Intent intent(int fire, int type, int data) {
		// method is always 2 here; the tests vary only fire, type and data.
		return new Intent(RuntimeEnvironment.getApplication(), RunningActivity.class).putExtra("fire", fire)
				.putExtra("method", 2).putExtra("type", type).putExtra("data", data);
	}

	/**
	 * Opens the screen. Robolectric leaves an activity's window app-invisible, where chronometers
	 * never tick, so the window is then shown as a device would show it.
	 */
	static ActivityController<RunningActivity> build(Intent intent) {
		ActivityController<RunningActivity> c = Robolectric.buildActivity(RunningActivity.class, intent).setup();
		ReflectionHelpers.callInstanceMethod(c.get().getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		// Runs what the visibility change posted, such as the first chronometer ticks, before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	static RunningActivity open(Intent intent) {
		return build(intent).get();
	}

	/** A valid free run of 200 m in 70 s; returns what 完成 hands to ExDetailsActivity. */
	static Intent freeRun() {
		// fire 1 with type 0 and data -1 is a free run with no goal; ten steps take 40 s and the
		// idle adds 30 s, which gives the 70 s.
		RunningActivity r = open(intent(1, 0, -1));
		run(10);
		idle(30);
		r.findViewById(R.id.ex_ok).performClick();
		return shadowOf(r).getNextStartedActivity();
	}

	static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.ex_dialog_msg)).getText().toString();
	}

	@Test
	public void freeRunDrawsPausesAndHandsOverItsDistance() {
		RunActivity a = RunActivityTest.open("跑");
		RunActivityTest.pickSport(a, R.id.ex_run);
		IntentForResult started = RunActivityTest.start(a, new HashSet<String>());
		ActivityController<RunningActivity> c = build(started.intent);
		RunningActivity r = c.get();
		assertEquals("跑步中", text(r, R.id.ex_run_title));

		run(10);
		AMap map = ((MapView) r.findViewById(R.id.map)).getMap();
		// 20 fixes give 10 polylines, one for each 20 m move; the repeated fix at the start of
		// each step adds no line.
		assertEquals(10, map.getPolylines().size());
		assertEquals(2, map.getMapScreenMarkers().size());
		assertEquals("0.20", text(r, R.id.ex_distence));
		// 3.33 is a pace in minutes per km: 40 s over 0.2 km is 200 s per km, which is 3.33
		// minutes.
		assertEquals("3.33", text(r, R.id.ex_speed));
		assertNotEquals("0.00", text(r, R.id.ex_power));
		// each 20 m adds its own calories, whatever the time run before it
		assertEquals("16.26", text(r, R.id.ex_power));

		r.findViewById(R.id.ex_state).performClick();
		assertEquals("继续", text(r, R.id.ex_state));
		String paused = text(r, R.id.ex_timer);
		idle(10);
		assertEquals(paused, text(r, R.id.ex_timer));
		// leaving and coming back keeps the pause, and the paused time is not counted
		c.pause().stop();
		idle(10);
		c.restart().start().resume();
		idle(10);
		assertEquals(paused, text(r, R.id.ex_timer));
		r.findViewById(R.id.ex_state).performClick();
		// After resuming, the timer must read the paused value within 1 s, which shows that the 30
		// s spent paused, some of it with the screen stopped, was not added.
		assertEquals(Utils.getTotalSeconds(paused), Utils.getTotalSeconds(text(r, R.id.ex_timer)), 1);
		assertEquals("暂停", text(r, R.id.ex_state));
		idle(30);
		assertNotEquals(paused, text(r, R.id.ex_timer));

		r.findViewById(R.id.ex_ok).performClick();
		Intent details = shadowOf(r).getNextStartedActivity();
		assertEquals(ExDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen gets the distance in metres (200, within 1), and result 1 marks a
		// valid run; the slow run below gets 0 and a reason.
		assertEquals(200, details.getDoubleExtra("distence", 0), 1);
		assertEquals(1, details.getIntExtra("result", -1));
		// The 20 fixes collapse to 11 points: the start plus one point for each 20 m move.
		assertEquals(10 + 1, details.getParcelableArrayListExtra("latlns").size());
		assertTrue(r.isFinishing());
		// Feeding the running screen's result back to RunActivity makes it show the distance in
		// km, here 0.2.
		shadowOf(a).receiveResult(started.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("0.2", text(a, R.id.ex_distence));
	}

	@Test
	public void stepsUnder15mAddUpAtTheirOwnSpeed() {
		RunningActivity r = open(intent(1, 0, -1));
		// Five fixes half a STEP (about 10 m) apart, each 2 s after the last, make four 10 m
		// moves, so 40 m shows as 0.04 even though each move is under 15 m.
		for (int i = 0; i <= 4; i++) {
			fix(LAT + i * STEP / 2);
		}
		assertEquals("0.04", text(r, R.id.ex_distence));
	}

	@Test
	public void tooShortRunsAskAndABadPaceIsInvalid() {
		RunningActivity r = open(intent(1, 0, -1));
		// Two steps are 40 m in about 8 s, so the first check the run fails is its time.
		run(2);
		r.findViewById(R.id.ex_ok).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("您的运动时间太短了,将无法保存!\n你真的尽力了吗?", message(notice));
		notice.findViewById(R.id.ex_dialog_negative).performClick();
		assertFalse(notice.isShowing());
		// 继续运动 goes on from the time already run
		assertNotEquals("00:00", text(r, R.id.ex_timer));
		// After 70 s more the time is long enough but 40 m is not, so the second notice is about
		// distance; its positive button finishes the run cancelled, with no details screen.
		idle(70);
		r.findViewById(R.id.ex_ok).performClick();
		notice = ShadowDialog.getLatestDialog();
		assertEquals("您的运动距离太短了,将无法保存!\n你真的尽力了吗?", message(notice));
		assertEquals("确定退出", ((TextView) notice.findViewById(R.id.ex_dialog_positive)).getText().toString());
		notice.findViewById(R.id.ex_dialog_positive).performClick();
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(r).getResultCode());
		assertEquals(null, shadowOf(r).getNextStartedActivity());

		RunningActivity slow = open(intent(1, 0, -1));
		// Six steps are 120 m; with about 24 s of fixes and 120 s of idling, the pace is about 144
		// s over 0.12 km, or 1200 s (20 minutes) per km, which the run marks invalid with result 0
		// and a reason.
		run(6);
		idle(120);
		slow.findViewById(R.id.ex_ok).performClick();
		Intent details = shadowOf(slow).getNextStartedActivity();
		assertEquals(0, details.getIntExtra("result", -1));
		assertEquals("平均配速大于当前运动有效范围", details.getStringExtra("reason"));
		// The details screen built from those extras is expected to show the invalid-run dialog
		// that asks whether to save anyway.
		Robolectric.buildActivity(ExDetailsActivity.class, details).setup();
		assertEquals("您本次运动速度异常或GPS偏移，运动数据无效，将不计入排行榜数据和总里程数据，是否保存?",
				message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void challengesEndAtTheirGoalOrWhenGivenUp() {
		// fire 0, type 1 and data 1 make a 1 km distance challenge, which the title shows.
		RunningActivity dis = open(intent(0, 1, 1));
		assertEquals("跑步中(1.0公里)", text(dis, R.id.ex_run_title));
		// 51 moves of about 20 m pass 1 km; the done button then reads 完成, and the state button
		// only reports that the challenge is finished.
		run(51);
		assertEquals("完成", text(dis, R.id.ex_ok));
		dis.findViewById(R.id.ex_state).performClick();
		assertEquals("挑战已完成", ShadowToast.getTextOfLatestToast());

		// type 2 with data 0 is a time challenge of zero minutes, so it ends at once with the
		// time-up toast.
		RunningActivity time = open(intent(0, 2, 0));
		waitUntil(() -> "挑战时间到了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("完成", text(time, R.id.ex_ok));

		// Comparing the threads before and after build() isolates the Timer threads this screen
		// starts; exactly one is expected for the 10-minute challenge.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<RunningActivity> early = build(intent(0, 2, 10));
		Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		timers.removeIf(t -> !t.getName().startsWith("Timer-"));
		assertEquals(1, timers.size());
		// Six steps and 70 s are well under 10 minutes, so finishing asks for confirmation, and
		// the details get success false.
		run(6);
		idle(70);
		early.get().findViewById(R.id.ex_ok).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		assertEquals("挑战没有完成,确定结束吗?", message(check));
		check.findViewById(R.id.ex_dialog_positive).performClick();
		assertFalse(shadowOf(early.get()).getNextStartedActivity().getBooleanExtra("success", true));
		// Leaving ends the challenge's timer, so nothing fires into the closed screen later.
		early.pause().stop().destroy();
		Thread timer = timers.iterator().next();
		// waitUntil polls for up to 30 s until the timer thread has ended.
		waitUntil(() -> !timer.isAlive());
	}
}
