// Stand-in for hellocharts' ZoomType (the chart library can't be had).
package com.example.hellocharts.gesture;

public enum ZoomType {
	HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
