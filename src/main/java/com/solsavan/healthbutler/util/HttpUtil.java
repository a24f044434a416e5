package com.solsavan.healthbutler.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.solsavan.healthbutler.constant.AppConstant;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 异步网络请求
 */
public class HttpUtil {

	private static final AsyncHttpClient client = newClient();

	static {
		client.setTimeout(15000);
	}

	/**
	 * A client whose requests each have their own context over the shared one (cookies). The
	 * client shares one context between all requests, and HttpClient reads the request's connection
	 * from it, so requests running at the same time could take each other's connection and fail.
	 */
	public static AsyncHttpClient newClient() {
		return new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, ResponseHandlerInterface responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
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
