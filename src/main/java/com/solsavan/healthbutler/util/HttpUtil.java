package com.solsavan.healthbutler.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.constant.AppConstant;

/**
 * 异步网络请求
 */
public class HttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15000);
	}

	/** 主接口，参数含 type、method */
	public static void get(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(AppConstant.BASE_URL, params, handler);
	}

	/** 运动接口，参数含 type、action */
	public static void get1(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(AppConstant.MOTION_URL, params, handler);
	}

	public static void post(RequestParams params, String type, String method, AsyncHttpResponseHandler handler) {
		client.post(AppConstant.BASE_URL + "?type=" + type + "&method=" + method, params, handler);
	}

	public static void post1(RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(AppConstant.MOTION_URL, params, handler);
	}

	public static void getWeatherinfo(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(AppConstant.WEATHER_URL, params, handler);
	}

	public static void getWeatherPollutionLevel(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(AppConstant.AQI_URL, params, handler);
	}
}
