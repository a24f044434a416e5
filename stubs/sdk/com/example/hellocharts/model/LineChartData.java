// Stand-in for hellocharts' LineChartData (the chart library can't be had).
package com.example.hellocharts.model;

import java.util.List;

public class LineChartData {

	private final List<Line> lines;
	private Axis axisXBottom;
	private Axis axisYLeft;

	public LineChartData(List<Line> lines) {
		this.lines = lines;
	}

	public void setAxisXBottom(Axis axis) {
		axisXBottom = axis;
	}

	public void setAxisYLeft(Axis axis) {
		axisYLeft = axis;
	}

	public List<Line> getLines() {
		return lines;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}
}
