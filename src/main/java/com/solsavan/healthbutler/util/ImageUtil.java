/*
 * Turns Base64 text into a Bitmap.
 */
package com.solsavan.healthbutler.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 把 Base64 文本解码为图片，不是图片时为 null */
	public static Bitmap parseBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// A Base64 string that cannot be decoded makes Base64.decode throw
		// IllegalArgumentException rather than return null.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
