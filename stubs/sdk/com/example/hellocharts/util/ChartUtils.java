// Stand-in for hellocharts' ChartUtils (the chart library can't be had): its colours.
package com.example.hellocharts.util;

public final class ChartUtils {
	public static final int COLOR_GREEN = 0xFF99CC00;
}
