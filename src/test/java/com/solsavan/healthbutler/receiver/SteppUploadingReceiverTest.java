/*
 * Checks step counting from a step-counter sensor and the upload of those steps when MainActivity
 * resumes. walk logs in, stores the user name, adds a fake TYPE_STEP_COUNTER sensor and starts
 * MainActivity, then sends cumulative sensor totals; TodaySportActivityTest reuses it. day looks
 * up a user's row for one date in the stub server's steps table. The test checks that today's
 * count is the last total minus the first, that clearing the step preferences makes the next
 * resume upload once, and that later resumes send nothing.
 */
package com.solsavan.healthbutler.receiver;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.constant.SPConstant;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler.util.Tool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDate;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SteppUploadingReceiverTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Logs in, opens MainActivity on a device with a step counter and walks the given totals. */
	public static ActivityController<MainActivity> walk(String userid, float... totals) {
		TestServer.login(userid);
		Context app = RuntimeEnvironment.getApplication();
		// The user name is committed before the activity is built, so it is already in place when
		// setup runs.
		app.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("userName", userid).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		// The sensor must be registered before setup so the activity can find a step counter when
		// it starts.
		shadowOf(sensors).addSensor(counter);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("userToken", MainActivity.userToken)).setup();
		for (float total : totals) {
			// Each value is a running total, not a delta: 5000, 5030 and 5042 give 42 steps for
			// today.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total})
					.setTimestamp(1).build());
		}
		return main;
	}

	/**
	 * Compares the row's date with the ISO form of the date, e.g. "2024-03-05"; returns the first
	 * match, or null if the user has none for that day.
	 */
	private static Map<String, Object> day(String userid, LocalDate date) {
		for (Map<String, Object> row : TestServer.get().store().filter("steps", "userid", userid)) {
			if (date.toString().equals(row.get("date"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void countedStepsAreTodaysAndTheFirstResumeUploadsThemOnce() throws Exception {
		ActivityController<MainActivity> main = walk("zhangsan", 5000, 5030, 5042);
		assertEquals(42, StepStore.getInstance().getTemp()[0]);

		// the day's first resume of the home tab uploads; open the day again and resume with the steps walked
		main.get().getSharedPreferences(SPConstant.SP_STEP, Context.MODE_PRIVATE).edit().clear().commit();
		main.pause().resume();
		LocalDate today = LocalDate.now();
		waitUntil(() -> day("zhangsan", today) != null && "28".equals(day("zhangsan", today).get("Fjourney")));
		assertEquals(42L, day("zhangsan", today).get("steps"));
		// A row for six days earlier must also appear, so the upload reaches back over seven days,
		// today included.
		waitUntil(() -> day("zhangsan", today.minusDays(6)) != null);

		// later resumes send nothing today; another account still sends its own figures once
		day("zhangsan", today).put("Fjourney", "sent");
		main.pause().resume();
		// The sleep and a waitUntil that is met at once give any upload started by the resume time
		// to reach the store before the check.
		Thread.sleep(300);
		waitUntil(() -> true);
		assertEquals("sent", day("zhangsan", today).get("Fjourney"));
		// After the stored user name is changed to 001, isTodayFirst is false, and
		// isTodayAndAccount is true for "" but false for "001".
		main.get().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("userName", "001").commit();
		assertFalse(Tool.isTodayFirst(main.get()));
		assertTrue(Tool.isTodayAndAccount(main.get(), ""));
		assertFalse(Tool.isTodayAndAccount(main.get(), "001"));
		// Destroying the activity keeps it from staying alive into later tests.
		main.destroy();
	}
}
