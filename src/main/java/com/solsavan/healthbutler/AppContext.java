/*
 * Application object that keeps one process-wide instance plus chat, avatar and current-user data
 * in memory. The platform calls attachBaseContext, which installs MultiDex, and then onCreate.
 * onCreate stores this object as the shared instance and static context and starts DemoHelper.
 * Screens register themselves with pushTask, and exitApp calls removeAll before ending the
 * process.
 */
package com.solsavan.healthbutler;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.solsavan.healthbutler.base.BaseAppContext;
import com.solsavan.healthbutler.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler.util.L;

public class AppContext extends BaseAppContext {

	public static Context applicationContext;

	private static AppContext instance;
	
	/**
	 * 环信用户id
	 * */
	private String chatUid;

	/**
	 * 环信用户登录token
	 * */
	private String chatToken;

	/**
	 * 头像路径
	 * */
	private String avatar;

	/**
	 * 当前用户
	 */
	private CurUserModel usermodel;

	public final String PREF_USERNAME = "username";

	public static boolean huanxinLogined = false;

	public static String currentUserNick = "";
	public static boolean nickChanged = false;
	
	public static int curRank=1;
	
	public static int integralcurRank=1;

	public AppContext() {
	}

	/**
	 * Returns a reference to singleton object AppContext.
	 * 
	 * @return Returns an instance of {@code AppContext}.
	 */
	public static AppContext getInstance() {
		// If this runs before onCreate, it builds a bare instance with no base context. After
		// onCreate it returns the object the platform created.
		if (null == instance) {
			instance = new AppContext();
		}
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//设置开启log
		L.isDebug = true;
		applicationContext = this;
		DemoHelper.getInstance().init(applicationContext);
	}

	/**
	 * 环信id
	 * */
	public String getChatUid() {
		return chatUid;
	}

	public void setChatUid(String chatUid) {
		this.chatUid = chatUid;
	}

	/**
	 * 获取聊天token
	 * */
	public String getChatToken() {
		return chatToken;
	}

	public void setChatToken(String chatToken) {
		this.chatToken = chatToken;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 用户实体
	 * */
	public CurUserModel getUsermodel() {
		return usermodel;
	}

	public void setUsermodel(CurUserModel usermodel) {
		this.usermodel = usermodel;
	}

	@Override
	public void exitApp() {
		removeAll();
		// removeAll runs first, so registered screens are handled before System.exit(0) ends the
		// process.
		System.exit(0);
	}

}
