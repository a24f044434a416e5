// Stand-in for hellocharts' Line (the chart library can't be had).
package com.example.hellocharts.model;

import java.util.List;

public class Line {

	private final List<PointValue> values;
	private int color = 0xFF33B5E5;
	private boolean cubic;

	public Line(List<PointValue> values) {
		this.values = values;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	public Line setCubic(boolean cubic) {
		this.cubic = cubic;
		return this;
	}

	public List<PointValue> getValues() {
		return values;
	}

	public int getColor() {
		return color;
	}
}
