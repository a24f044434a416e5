/*
 * Counts steps from the TYPE_STEP_COUNTER sensor, which reports a running total since boot. Each
 * reading adds the difference from the previous reading to StepStore. A single static instance
 * holds the registration. start always calls stop first, so at most one listener is registered.
 * The first reading after start only sets the baseline.
 */
package com.solsavan.healthbutler.todaysport.counttodaysteps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 从计步传感器计步：传感器给出开机以来的总步数，两次读数之差记入 StepStore
 */
public class StepCounter implements SensorEventListener {

	/**
	 * The only registered listener, or null when not counting; start replaces it and stop clears
	 * it.
	 */
	private static StepCounter instance;

	private SensorManager sensorManager;
	/** 上一次的总步数，-1 为还没有读数 */
	private float last = -1;

	/** 开始计步（已在计步时重新开始），没有计步传感器时什么也不做 */
	public static void start(Context context) {
		stop();
		// The application context is used for the system service, so no activity is kept by the
		// manager reference.
		SensorManager manager = (SensorManager) context.getApplicationContext()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor == null) {
			return;
		}
		instance = new StepCounter();
		instance.sensorManager = manager;
		manager.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public static void stop() {
		if (instance != null) {
			instance.sensorManager.unregisterListener(instance);
			instance = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For example, readings of 1000 and then 1040 add 40. A later reading of 30 adds nothing
		// and becomes the new baseline.
		float total = event.values[0];
		// 总步数变小说明重新开机，从新的读数算起
		if (last >= 0 && total > last) {
			// The cast drops any fraction; the sensor reports whole step counts as floats.
			StepStore.getInstance().addSteps((int) (total - last));
		}
		last = total;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
