/*
 * Wraps one participant row of five string columns set by the constructor. Only the first two have
 * getters; the other three are kept but cannot be read from outside.
 */
package com.solsavan.healthbutler.entity;

/**
 * 活动参与人员：eventappquery2 的 FUSERS 项（FVARCHAR1 单位，FVARCHAR2 姓名）
 */
public class Police {

	private String FVARCHAR1;
	private String FVARCHAR2;
	private String FVARCHAR3;
	private String FVARCHAR4;
	private String FVARCHAR5;

	public Police(String FVARCHAR1, String FVARCHAR2, String FVARCHAR3, String FVARCHAR4, String FVARCHAR5) {
		this.FVARCHAR1 = FVARCHAR1;
		this.FVARCHAR2 = FVARCHAR2;
		this.FVARCHAR3 = FVARCHAR3;
		this.FVARCHAR4 = FVARCHAR4;
		this.FVARCHAR5 = FVARCHAR5;
	}

	public String getFVARCHAR1() {
		return FVARCHAR1;
	}

	public String getFVARCHAR2() {
		return FVARCHAR2;
	}
}
