// Stand-in for AMap's Polyline (the AMap 3D map SDK can't be had): a line kept by the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {

	private final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	public int getColor() {
		return options.color;
	}
}
