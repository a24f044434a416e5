// Stand-in for AMap's MarkerOptions (the AMap 3D map SDK can't be had).
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	boolean visible = true;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
