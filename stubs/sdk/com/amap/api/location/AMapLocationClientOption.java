// Stand-in for AMap's AMapLocationClientOption (the AMap location SDK can't be had).
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
	private boolean onceLocation;
	private boolean gpsFirst;
	private long interval = 2000;

	/**
	 * The mode is kept but never read, whereas AMap uses it to choose network or GPS positioning.
	 */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public long getInterval() {
		return interval;
	}
}
