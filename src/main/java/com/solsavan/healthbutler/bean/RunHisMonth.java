/*
 * Holds one past exercise session as public strings, including the track image, position and
 * timing, with no conversion or checks.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;

/**
 * 历史中的一次运动（MonthList 一项）；FIMG 来自 FGISIMGURL，FLC 来自 FTOTALMILEAGE
 */
public class RunHisMonth implements Serializable {
	public String FDATE;
	public String FIMG;
	public String FGPS;
	public String FLATITUDE;
	public String FLC;
	public String FLONGITUDE;
	public String FMAPRANK;
	public String FMODE;
	public String FMODESTATUS;
	public String FTIMECN;
	public String FSTATUS;
	public String FTIP;
	public String FTIME;
	public String FCALORIE;
	public String FSTARTTIME;
	public String FENDTIME;
	public String FREASON;
	public String FPEISPEED;
}
