/*
 * Sport helpers that format the current time, turn stopwatch text into seconds, serialize objects
 * to JSON through one shared Jackson ObjectMapper, and convert an AMap location fix into a map
 * LatLng.
 */
package com.solsavan.healthbutler.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运动相关的小工具
 */
public class Utils {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 计时器文字（MM:SS 或 H:MM:SS）转为秒 */
	public static int getTotalSeconds(String time) {
		int seconds = 0;
		for (String part : time.trim().split(":")) {
			// Each colon-separated part multiplies the running total by 60 before adding. For
			// example, "1:02:05" gives (1*60+2)*60+5 = 3725 and "02:05" gives 125. A non-numeric
			// part throws NumberFormatException.
			seconds = seconds * 60 + Integer.parseInt(part.trim());
		}
		return seconds;
	}

	/** 按 getter 转为 JSON，getFLATITUDE 得到键 flatitude */
	public static String convertObjectToString(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			// A serialization failure is logged and turned into an empty string.
			ELog.e("Utils", e.toString());
			return "";
		}
	}

	public static LatLng getLocationLatLng(AMapLocation location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
