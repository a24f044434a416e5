// Stand-in for AMap's MyLocationStyle (the AMap 3D map SDK can't be had): the blue dot's circle.
package com.amap.api.maps.model;

public final class MyLocationStyle {

	int strokeColor = 0x800000ff;
	int radiusFillColor = 0x200000ff;

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}
}
