// Stand-in for hellocharts' Viewport (the chart library can't be had): the chart's visible box.
package com.example.hellocharts.model;

public class Viewport {

	public float left;
	public float top;
	public float right;
	public float bottom;

	public Viewport() {
	}

	public Viewport(Viewport v) {
		set(v.left, v.top, v.right, v.bottom);
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
