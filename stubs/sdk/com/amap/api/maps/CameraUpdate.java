// Stand-in for AMap's CameraUpdate (the AMap 3D map SDK can't be had): one camera change.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	final float zoom;
	final LatLng target;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(float zoom, LatLng target, LatLngBounds bounds, int padding) {
		this.zoom = zoom;
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
	}
}
