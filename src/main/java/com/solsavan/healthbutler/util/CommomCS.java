package com.solsavan.healthbutler.util;

/**
 * 公共常量
 */
public class CommomCS {

	/** 年记录的两页：fvalue 1 为去年，2 为今年 */
	public static String[] annualarr = {"去年", "今年"};
}
