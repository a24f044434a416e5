/*
 * Holds one row of a personal leaderboard as nine strings in constructor order. Getters exist only
 * for name, distance, unit name and rank, so the other fields are stored but not read through this
 * class.
 */
package com.solsavan.healthbutler.entity;

/**
 * 挑战活动个人排名
 */
public class SportsPersonRank {

	private String FUID; // 用户ID
	private String FUNAME; // 用户名
	private String FVALUE; // 里程
	private String FHIMG; // 头像
	private String FNC; // 昵称
	private String FSEX; // 性别
	private String FUNITID; // 单位ID
	private String FUNITNAME; // 单位名称
	private String FSORT; // 排名

	public SportsPersonRank(String FUID, String FUNAME, String FVALUE, String FHIMG, String FNC,
			String FSEX, String FUNITID, String FUNITNAME, String FSORT) {
		this.FUID = FUID;
		this.FUNAME = FUNAME;
		this.FVALUE = FVALUE;
		this.FHIMG = FHIMG;
		this.FNC = FNC;
		this.FSEX = FSEX;
		this.FUNITID = FUNITID;
		this.FUNITNAME = FUNITNAME;
		this.FSORT = FSORT;
	}

	public String getFUNAME() {
		return FUNAME;
	}

	public String getFVALUE() {
		return FVALUE;
	}

	public String getFUNITNAME() {
		return FUNITNAME;
	}

	public String getFSORT() {
		return FSORT;
	}
}
