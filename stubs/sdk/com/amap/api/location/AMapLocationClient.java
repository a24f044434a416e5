// Stand-in for AMap's AMapLocationClient (the AMap location SDK and its network positioning can't
// be had): fixes come from Android's LocationManager GPS provider, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {

	private final LocationManager manager;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final LocationListener gps = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(fix));
			}
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** The option is kept, not copied, so later changes to it apply at startLocation. */
	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (option.isOnceLocation()) {
			manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gps, Looper.getMainLooper());
		} else {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, gps, Looper.getMainLooper());
		}
	}

	public void stopLocation() {
		manager.removeUpdates(gps);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
