/*
 * Carries one activity item as thirty-three string columns taken by position, and is handed
 * between screens as a Serializable extra. For example, ActionInformationFragment reads column 7
 * from the host intent and shows it as the activity name. There are no setters, so an instance is
 * fixed once built.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 活动：eventappquery1 列表项的 FVARCHAR1~29、31~34，按此顺序传入构造方法
 */
public class Action implements Serializable {

	/**
	 * Explicit version id, so the serialized form read back through getSerializableExtra does not
	 * depend on a computed hash.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields 1 to 26 start with a lower-case f and the rest with an upper-case F. Getters copy
	 * each field's spelling, giving getfVARCHAR7 but getFVARCHAR29.
	 */
	private String fVARCHAR1;
	private String fVARCHAR2;
	private String fVARCHAR3;
	private String fVARCHAR4;
	private String fVARCHAR5;
	private String fVARCHAR6;
	private String fVARCHAR7;
	private String fVARCHAR8;
	private String fVARCHAR9;
	private String fVARCHAR10;
	private String fVARCHAR11;
	private String fVARCHAR12;
	private String fVARCHAR13;
	private String fVARCHAR14;
	private String fVARCHAR15;
	private String fVARCHAR16;
	private String fVARCHAR17;
	private String fVARCHAR18;
	private String fVARCHAR19;
	private String fVARCHAR20;
	private String fVARCHAR21;
	private String fVARCHAR22;
	private String fVARCHAR23;
	private String fVARCHAR24;
	private String fVARCHAR25;
	private String fVARCHAR26;
	private String FVARCHAR27;
	private String FVARCHAR28;
	private String FVARCHAR29;
	private String FVARCHAR31;
	private String FVARCHAR32;
	private String FVARCHAR33;
	private String FVARCHAR34;

	/**
	 * Every parameter is a String, so arguments in the wrong order still compile and silently land
	 * in the wrong field. The 27th parameter is FVARCHAR27 and the 30th is FVARCHAR31, since there
	 * is no column 30. A null argument is stored as null.
	 */
	public Action(String fVARCHAR1, String fVARCHAR2, String fVARCHAR3, String fVARCHAR4, String fVARCHAR5, String fVARCHAR6,
			String fVARCHAR7, String fVARCHAR8, String fVARCHAR9, String fVARCHAR10, String fVARCHAR11, String fVARCHAR12,
			String fVARCHAR13, String fVARCHAR14, String fVARCHAR15, String fVARCHAR16, String fVARCHAR17, String fVARCHAR18,
			String fVARCHAR19, String fVARCHAR20, String fVARCHAR21, String fVARCHAR22, String fVARCHAR23, String fVARCHAR24,
			String fVARCHAR25, String fVARCHAR26, String FVARCHAR27, String FVARCHAR28, String FVARCHAR29, String FVARCHAR31,
			String FVARCHAR32, String FVARCHAR33, String FVARCHAR34) {
		this.fVARCHAR1 = fVARCHAR1;
		this.fVARCHAR2 = fVARCHAR2;
		this.fVARCHAR3 = fVARCHAR3;
		this.fVARCHAR4 = fVARCHAR4;
		this.fVARCHAR5 = fVARCHAR5;
		this.fVARCHAR6 = fVARCHAR6;
		this.fVARCHAR7 = fVARCHAR7;
		this.fVARCHAR8 = fVARCHAR8;
		this.fVARCHAR9 = fVARCHAR9;
		this.fVARCHAR10 = fVARCHAR10;
		this.fVARCHAR11 = fVARCHAR11;
		this.fVARCHAR12 = fVARCHAR12;
		this.fVARCHAR13 = fVARCHAR13;
		this.fVARCHAR14 = fVARCHAR14;
		this.fVARCHAR15 = fVARCHAR15;
		this.fVARCHAR16 = fVARCHAR16;
		this.fVARCHAR17 = fVARCHAR17;
		this.fVARCHAR18 = fVARCHAR18;
		this.fVARCHAR19 = fVARCHAR19;
		this.fVARCHAR20 = fVARCHAR20;
		this.fVARCHAR21 = fVARCHAR21;
		this.fVARCHAR22 = fVARCHAR22;
		this.fVARCHAR23 = fVARCHAR23;
		this.fVARCHAR24 = fVARCHAR24;
		this.fVARCHAR25 = fVARCHAR25;
		this.fVARCHAR26 = fVARCHAR26;
		this.FVARCHAR27 = FVARCHAR27;
		this.FVARCHAR28 = FVARCHAR28;
		this.FVARCHAR29 = FVARCHAR29;
		this.FVARCHAR31 = FVARCHAR31;
		this.FVARCHAR32 = FVARCHAR32;
		this.FVARCHAR33 = FVARCHAR33;
		this.FVARCHAR34 = FVARCHAR34;
	}

	/**
	 * Only fifteen of the thirty-three columns have getters; the others are stored and serialized
	 * but cannot be read back through this class.
	 */
	public String getfVARCHAR3() {
		return fVARCHAR3;
	}

	public String getfVARCHAR4() {
		return fVARCHAR4;
	}

	public String getfVARCHAR5() {
		return fVARCHAR5;
	}

	public String getfVARCHAR6() {
		return fVARCHAR6;
	}

	public String getfVARCHAR7() {
		return fVARCHAR7;
	}

	public String getfVARCHAR10() {
		return fVARCHAR10;
	}

	public String getfVARCHAR14() {
		return fVARCHAR14;
	}

	public String getfVARCHAR17() {
		return fVARCHAR17;
	}

	public String getfVARCHAR18() {
		return fVARCHAR18;
	}

	public String getfVARCHAR20() {
		return fVARCHAR20;
	}

	public String getfVARCHAR21() {
		return fVARCHAR21;
	}

	public String getFVARCHAR29() {
		return FVARCHAR29;
	}

	public String getFVARCHAR32() {
		return FVARCHAR32;
	}

	public String getFVARCHAR33() {
		return FVARCHAR33;
	}

	public String getFVARCHAR34() {
		return FVARCHAR34;
	}
}
