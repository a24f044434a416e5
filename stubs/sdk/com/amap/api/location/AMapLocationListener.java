// Stand-in for AMap's location SDK listener (the AMap location SDK can't be had).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
