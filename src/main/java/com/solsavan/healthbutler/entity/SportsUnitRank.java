/*
 * Holds one unit leaderboard row as five strings set by the constructor; every field but the unit
 * id has a getter, and rank and score stay text.
 */
package com.solsavan.healthbutler.entity;

/**
 * 单位排名
 */
public class SportsUnitRank {

	private String FUID; // 单位ID
	private String FUNAME; // 单位名称
	private String FVALUE; // 总数
	private String FSORT; // 排名
	private String FSCORE; // 积分

	public SportsUnitRank(String FUID, String FUNAME, String FVALUE, String FSORT, String FSCORE) {
		this.FUID = FUID;
		this.FUNAME = FUNAME;
		this.FVALUE = FVALUE;
		this.FSORT = FSORT;
		this.FSCORE = FSCORE;
	}

	public String getFUNAME() {
		return FUNAME;
	}

	public String getFVALUE() {
		return FVALUE;
	}

	public String getFSORT() {
		return FSORT;
	}

	public String getFSCORE() {
		return FSCORE;
	}
}
