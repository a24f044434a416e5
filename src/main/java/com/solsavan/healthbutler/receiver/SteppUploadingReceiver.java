/*
 * Uploads step data when it receives a broadcast. It builds a POST to the "inter" endpoint
 * carrying the current user token plus one of two payloads. With the isSeven extra set, it sends a
 * seven-day JSON string under INTERMOVEOPR. Otherwise it sends today's figures under TODAYSTEP.
 * The response is only logged and a failure is only logged, so nothing is retried here.
 */
package com.solsavan.healthbutler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.constant.MethodConstant;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.L;

import org.apache.http.Header;

/**
 * 上传步数：isSeven 为真时上传最近七天，否则上传今天的步数、距离等
 */
public class SteppUploadingReceiver extends BroadcastReceiver {

	/**
	 * The action string that senders put on the Intent to reach this receiver.
	 */
	public static final String ACTION = "com.solsavan.healthbutler.receiver.SteppUploadingReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		RequestParams params = new RequestParams();
		// The token is read from MainActivity's static field when the broadcast arrives, not when
		// it was sent.
		params.put("authtoken", MainActivity.userToken);
		String method;
		if (intent.getBooleanExtra("isSeven", false)) {
			method = MethodConstant.INTERMOVEOPR;
			params.put("sevenDataJson", intent.getStringExtra("sevenDataJson"));
		} else {
			method = MethodConstant.TODAYSTEP;
			params.put("Fjourney", intent.getStringExtra("Fjourney"));
			params.put("Fconsumekcal", intent.getStringExtra("Fconsumekcal"));
			// Fsteps comes as an int extra (0 when absent) and is sent as text. The other fields
			// are string extras and stay null if the sender leaves them out.
			params.put("Fsteps", intent.getIntExtra("Fsteps", 0) + "");
			params.put("Fburnfat", intent.getStringExtra("Fburnfat"));
			params.put("Fremark", intent.getStringExtra("Fremark"));
		}
		// The post is asynchronous, so onReceive returns before any response arrives; the
		// callbacks only write to the log.
		HttpUtil.post(params, "inter", method, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				L.i("-----步数上传->>" + new String(body));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				ELog.e("SteppUploadingReceiver", "步数上传失败：" + error);
			}
		});
	}
}
