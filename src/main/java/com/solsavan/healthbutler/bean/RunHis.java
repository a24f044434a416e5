package com.solsavan.healthbutler.bean;

import java.util.ArrayList;

/**
 * 一种运动方式的统计（GetPersonMonthData 的 Data 一项）
 */
public class RunHis {
	public String FMONTHS; // 月份标签，逗号分隔
	public String FMTYPE;
	public String FTJLS;   // 总次数
	public String FTLC;    // 总里程（公里）
	public String FTSJ;    // 总时间（小时）
	public ArrayList<RunHisInfo> infos;
}
