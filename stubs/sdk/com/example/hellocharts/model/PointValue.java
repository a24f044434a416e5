// Stand-in for hellocharts' PointValue (the chart library can't be had).
package com.example.hellocharts.model;

public class PointValue {

	private final float x;
	private final float y;

	public PointValue(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
