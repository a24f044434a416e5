/*
 * Writes info logs under one fixed tag, only while isDebug is true.
 */
package com.solsavan.healthbutler.util;

import android.util.Log;

/**
 * 调试日志
 */
public class L {

	/**
	 * Off by default, so both this class and ELog stay silent until it is set.
	 */
	public static boolean isDebug = false;

	private static final String TAG = "healthbutler";

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
