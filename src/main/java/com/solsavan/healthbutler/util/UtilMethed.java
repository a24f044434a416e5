/*
 * Static helpers around common Android calls: a device description, the app's version name, short
 * toasts, an 11-digit mobile number check, starting an activity, posting a Handler message,
 * opening the dialer and reading the Wi-Fi MAC. No method keeps state; each works only on the
 * Context, Activity or Handler passed in.
 */
package com.solsavan.healthbutler.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 常用方法
 */
public class UtilMethed {

	/** 手机型号 */
	public static String getCreatePhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		try {
			// Flags 0 asks only for basic package info. A failed lookup of the app's own package
			// gives an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 11 位手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9. For
		// example, "13812345678" matches, while "12812345678" and the 10-digit "1381234567" do
		// not. Null gives false instead of throwing.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static void GotoSomeWhereActivityNofinish(Activity activity, Class<?> cls) {
		GotoSomeWhereActivityNofinish(activity, cls, null);
	}

	public static void GotoSomeWhereActivityNofinish(Activity activity, Class<?> cls, Bundle bundle) {
		// The calling activity is not finished. Extras are attached only when a bundle is given.
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public static void SendHandlerMsg(Handler handler, int what, Object obj) {
		// obtainMessage takes a pooled Message already targeted at this handler, so sendMessage
		// delivers what and obj to that handler.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	public static void callphone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// NEW_TASK is needed because the context may not be an Activity, and starting an activity
		// from a non-Activity context requires it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
