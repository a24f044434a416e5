// Stand-in for hellocharts' Axis (the chart library can't be had).
package com.example.hellocharts.model;

import java.util.List;

public class Axis {

	private final List<AxisValue> values;
	private boolean hasLines;
	private int maxLabelChars = 3;

	public Axis(List<AxisValue> values) {
		this.values = values;
	}

	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}

	public Axis setMaxLabelChars(int maxLabelChars) {
		this.maxLabelChars = maxLabelChars;
		return this;
	}

	public List<AxisValue> getValues() {
		return values;
	}

	public boolean hasLines() {
		return hasLines;
	}
}
