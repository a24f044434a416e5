/*
 * Keeps which server the app uses as a number in its own preferences file, and logs out of the
 * chat SDK.
 */
package com.solsavan.healthbutler.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.constant.SPConstant;

/**
 * 登录相关：服务器选择与聊天注销
 */
public class LoginService {

	/** 1 正式，2 内测，3 测试 */
	public static void saveHttpUrl(Context context, int urlNo) {
		// commit writes synchronously, so the value is stored by the time this returns.
		context.getSharedPreferences(SPConstant.SP_HTTP_URL, Context.MODE_PRIVATE).edit()
				.putInt(SPConstant.URL_NO, urlNo).commit();
	}

	public static int getHttpUrlNo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SPConstant.SP_HTTP_URL, Context.MODE_PRIVATE);
		// Returns 1 when nothing has been saved.
		return sp.getInt(SPConstant.URL_NO, 1);
	}

	public static void LogOutHuanxin(EMCallBack callBack) {
		// The flag is cleared before the logout completes, and stays cleared even if the logout
		// then fails.
		AppContext.huanxinLogined = false;
		EMClient.getInstance().logout(true, callBack);
	}
}
