/*
 * Process-wide store of daily step totals. It uses the "step_days" SharedPreferences file with
 * keys of the form account_yyyyMMdd, where account is the userName saved in "userData". addSteps
 * adds to today's key, getTemp reads it back and getEveryDay builds a seven-day list. The key is
 * computed on every call, so a change of login or of date switches entries at once.
 */
package com.solsavan.healthbutler.todaysport.counttodaysteps;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.util.UtilMethed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 每天的步数，按登录的账号和日期（yyyyMMdd）保存
 */
public class StepStore {

	private static StepStore instance;

	public static synchronized StepStore getInstance() {
		if (instance == null) {
			instance = new StepStore();
		}
		return instance;
	}

	/**
	 * Looked up on each call rather than cached; Android returns the same shared instance for the
	 * same file name.
	 */
	private SharedPreferences days() {
		return AppContext.getInstance().getSharedPreferences("step_days", Context.MODE_PRIVATE);
	}

	/** 当前登录的账号 */
	private String account() {
		// When no userName is stored, the account part is empty and steps go to a separate entry
		// with no account prefix.
		return AppContext.getInstance().getSharedPreferences("userData", Context.MODE_PRIVATE)
				.getString("userName", "");
	}

	private static String day(Calendar calendar) {
		// A new formatter on each call uses the default time zone; the date's yyyyMMdd form is
		// part of every stored key.
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	/** 给当前账号的今天加上步数 */
	public synchronized void addSteps(int steps) {
		String key = account() + "_" + day(Calendar.getInstance());
		// The day is taken at call time, so steps reported after midnight start the new day's
		// total. commit writes before returning: a stored 1200 plus 40 becomes 1240.
		days().edit().putInt(key, days().getInt(key, 0) + steps).commit();
	}

	/** [0] 为今天的步数 */
	public int[] getTemp() {
		// A one-element array holding today's total for the current account, or 0 if nothing is
		// stored.
		return new int[]{days().getInt(account() + "_" + day(Calendar.getInstance()), 0)};
	}

	/** 最近七天（含今天，从早到晚），每天只有 date、account、fremark、step，均为字符串 */
	public List<HashMap<String, Object>> getEveryDay() {
		String account = account();
		// The same device string goes into every day's entry.
		String fremark = UtilMethed.getMacAddress(AppContext.getInstance()) + "_"
				+ UtilMethed.getCreatePhoneInfo();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Calendar calendar = Calendar.getInstance();
		// Starting six days back and stepping one day at a time gives day −6 up to today. Calendar
		// handles month and year boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		for (int i = 0; i < 7; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("date", day(calendar));
			map.put("account", account);
			map.put("fremark", fremark);
			// Days with nothing stored give "0"; every value is put in as a string.
			map.put("step", days().getInt(account + "_" + day(calendar), 0) + "");
			list.add(map);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
}
