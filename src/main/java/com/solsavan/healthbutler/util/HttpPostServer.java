/*
 * Sends one blocking form-encoded POST to AppConstant.BASE_URL and returns the response body as
 * UTF-8 text. send puts type and method first, then each pair, all URL-encoded. Any status other
 * than 200 is thrown as an IOException, and the connection is disconnected in finally.
 */
package com.solsavan.healthbutler.util;

import com.solsavan.healthbutler.constant.AppConstant;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步 POST 请求，在后台线程调用
 */
public class HttpPostServer {

	public static String send(String type, String method, int timeoutSec, List<BasicNameValuePair> params) throws Exception {
		// For example, type "im", method "x" and a pair a = "b c" give "type=im&method=x&a=b+c".
		StringBuilder body = new StringBuilder("type=").append(URLEncoder.encode(type, "UTF-8"))
				.append("&method=").append(URLEncoder.encode(method, "UTF-8"));
		for (BasicNameValuePair pair : params) {
			body.append('&').append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConstant.BASE_URL).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// One seconds value bounds both the connect and the read. For example, 15 gives 15000
			// ms each, and 0 means no timeout.
			conn.setConnectTimeout(timeoutSec * 1000);
			conn.setReadTimeout(timeoutSec * 1000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getResponseCode completes the request. A non-200 reply is thrown with its code, for
			// example "HTTP 500".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs both on success and on any exception, so the connection is released either way.
			conn.disconnect();
		}
	}
}
