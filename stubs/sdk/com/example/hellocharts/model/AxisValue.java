// Stand-in for hellocharts' AxisValue (the chart library can't be had): a labelled axis position.
package com.example.hellocharts.model;

public class AxisValue {

	private final float value;
	private String label;

	public AxisValue(float value) {
		this.value = value;
		this.label = String.valueOf(value);
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}

	public float getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
