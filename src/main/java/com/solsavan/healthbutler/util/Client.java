/*
 * Holds one shared async client made by HttpUtil.newClient, for code that sends requests directly
 * instead of through the HttpUtil helpers.
 */
package com.solsavan.healthbutler.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 直接使用的异步网络客户端
 */
public class Client {

	public static AsyncHttpClient mClient = HttpUtil.newClient();
}
