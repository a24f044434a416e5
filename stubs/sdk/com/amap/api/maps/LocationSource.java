// Stand-in for AMap's LocationSource (the AMap 3D map SDK can't be had): who feeds the blue dot.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
