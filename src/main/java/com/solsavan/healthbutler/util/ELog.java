/*
 * Writes error-level logs only while L.isDebug is true; String.valueOf turns a null argument into
 * the text "null".
 */
package com.solsavan.healthbutler.util;

import android.util.Log;

/**
 * 错误日志，可传 null
 */
public class ELog {

	public static void e(String tag, String msg) {
		if (L.isDebug) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
