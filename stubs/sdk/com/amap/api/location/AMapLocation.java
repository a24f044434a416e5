// Stand-in for AMap's AMapLocation (the AMap location SDK can't be had): a fix from the device's
// GPS provider, so its error code is 0 and its type is 1 (GPS).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	public static final int LOCATION_TYPE_GPS = 1;

	public AMapLocation(Location fix) {
		super(fix);
	}

	public int getErrorCode() {
		return LOCATION_SUCCESS;
	}

	public String getErrorInfo() {
		return "success";
	}

	public int getLocationType() {
		return LOCATION_TYPE_GPS;
	}
}
