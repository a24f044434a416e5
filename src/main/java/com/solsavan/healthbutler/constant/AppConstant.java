/*
 * Every address is built from SERVER when the class loads, so changing the property afterwards has
 * no effect.
 */
package com.solsavan.healthbutler.constant;

/**
 * 服务器地址：全部由一个设置（系统属性 healthbutler.server）得出，默认为本机的替身服务器
 */
public class AppConstant {

	public static final String SERVER = System.getProperty("healthbutler.server", "http://127.0.0.1:8000");

	/** 正式服务器 */
	public static final String URL = SERVER + "/api";
	/** 测试服务器 */
	public static final String BETA_URL = SERVER + "/api";
	/** 内测服务器 */
	public static final String BETA_INSIDE_URL = SERVER + "/api";
	/** 当前使用的服务器，登录时选定 */
	public static String BASE_URL = URL;

	/** 运动接口 */
	public static final String MOTION_URL = SERVER + "/motion";
	/** 天气 */
	public static final String WEATHER_URL = SERVER + "/weather";
	/** 空气质量 */
	public static final String AQI_URL = SERVER + "/aqi";
	/** 文件 */
	public static final String FILE_URL = SERVER + "/files/";
	/** 新版安装包 */
	public static final String APK_URL = FILE_URL + "uploadfile/Version/HealthButler23.apk";
}
