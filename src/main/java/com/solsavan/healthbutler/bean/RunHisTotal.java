/*
 * One day's distance for a month and exercise type, as public strings.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;

/**
 * 某一天的里程（MonthTotal 一项），FTLC 为空表示当天没有运动
 */
public class RunHisTotal implements Serializable {
	public String FDAY;
	public String FMONTH;
	public String FMTYPE;
	public String FTLC;
}
