/*
 * Holds one challenge activity as seven strings fixed at construction, each with a getter, and is
 * Serializable.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 挑战活动：GetActivityList 的 Data 项
 */
public class SportsAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String FEVEID; // 活动ID
	private String FTITLE; // 标题
	private String FTITLEIMG; // 标题图片
	private String FCONTENT; // 内容（html）
	private String FSTATUS; // "1" 进行中
	private String FLC; // 总里程
	private String FRS; // 参加人数

	/**
	 * Parameters follow field order; totals such as FLC and FRS stay strings, so any arithmetic on
	 * them needs parsing first.
	 */
	public SportsAction(String FEVEID, String FTITLE, String FTITLEIMG, String FCONTENT,
			String FSTATUS, String FLC, String FRS) {
		this.FEVEID = FEVEID;
		this.FTITLE = FTITLE;
		this.FTITLEIMG = FTITLEIMG;
		this.FCONTENT = FCONTENT;
		this.FSTATUS = FSTATUS;
		this.FLC = FLC;
		this.FRS = FRS;
	}

	public String getFEVEID() {
		return FEVEID;
	}

	public String getFTITLE() {
		return FTITLE;
	}

	public String getFTITLEIMG() {
		return FTITLEIMG;
	}

	public String getFCONTENT() {
		return FCONTENT;
	}

	public String getFSTATUS() {
		return FSTATUS;
	}

	public String getFLC() {
		return FLC;
	}

	public String getFRS() {
		return FRS;
	}
}
