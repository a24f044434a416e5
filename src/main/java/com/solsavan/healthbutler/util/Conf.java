/*
 * Values are kept as strings, so readers must parse them before use. Each of the three modes has
 * the same four keys, and all are public and mutable so they can be replaced at run time.
 */
package com.solsavan.healthbutler.util;

/**
 * 各运动方式的有效范围，RunActivity 从 GetMoveRank 载入，未载入时用下面的默认值。
 * MAX/MIN：平均配速上下限（分钟/公里，MIN 为整数）；MINDIS：最短距离（米）；MINTIME：最短时间（秒，整数）
 */
public class Conf {

	public static String FOOT_MAX = "20";
	public static String FOOT_MIN = "8";
	public static String FOOT_MINDIS = "100";
	public static String FOOT_MINTIME = "60";

	public static String RUN_MAX = "15";
	public static String RUN_MIN = "3";
	public static String RUN_MINDIS = "100";
	public static String RUN_MINTIME = "60";

	public static String BICK_MAX = "10";
	public static String BICK_MIN = "1";
	public static String BICK_MINDIS = "200";
	public static String BICK_MINTIME = "60";
}
