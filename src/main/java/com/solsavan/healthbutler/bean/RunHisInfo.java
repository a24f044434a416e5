/*
 * Holds one month of exercise statistics with that month's sessions and per-day distances, and
 * prints a one-line summary.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个月的统计（Detail 一项）：months 为当月的运动（MonthList），totals 为每天的里程（MonthTotal）
 */
public class RunHisInfo implements Serializable {
	public String FMLC;   // 当月里程
	public String FMONTH;
	public String FMTYPE;
	public String FTJLS;
	public String FTLC;
	public ArrayList<RunHisMonth> months;
	public ArrayList<RunHisTotal> totals;

	@Override
	public String toString() {
		// Null lists count as 0, so the summary also works on partly filled objects.
		return "RunHisInfo[" + FMONTH + " type " + FMTYPE + ", " + FMLC + "km, " + FTJLS + " runs, "
				+ (months == null ? 0 : months.size()) + " listed, " + (totals == null ? 0 : totals.size()) + " days]";
	}
}
