/*
 * Keeps process-wide chat state behind a lazily created singleton. init must run first: it stores
 * the context that preferences() needs, starts the chat client and creates the profile manager, so
 * the other methods fail or return null before it runs. The last chat user name is kept in the
 * private "chat" preferences file. The group list is supplied from outside and maps chat group ids
 * to server group numbers. UserProfileManager makes blocking profile calls under the logged-in
 * user's chat identity.
 */
package com.solsavan.healthbutler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.hyphenate.chat.EMClient;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.constant.AppConstant;
import com.solsavan.healthbutler.util.ELog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天帮助类
 */
public class DemoHelper {

	private static final String TAG = "DemoHelper";
	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from
	 * creating two instances.
	 */
	private static DemoHelper instance;

	private Context appContext;
	private UserProfileManager userProfileManager;
	/** 我的群，GroupsActivity 加载后存入 */
	private List<EaseGroup> groups = new ArrayList<EaseGroup>();

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context;
		EMClient.getInstance().init(context, AppConstant.SERVER);
		userProfileManager = new UserProfileManager();
	}

	private SharedPreferences preferences() {
		return appContext.getSharedPreferences("chat", Context.MODE_PRIVATE);
	}

	/** 上次登录的聊天账号 */
	public String getCurrentUserName() {
		return preferences().getString("currentUser", null);
	}

	public void setCurrentUserName(String username) {
		// commit writes synchronously, so the caller waits until the value is stored.
		preferences().edit().putString("currentUser", username).commit();
	}

	public void setGroups(List<EaseGroup> groups) {
		// Keeps the caller's list itself, so later changes to that list show up in lookups.
		this.groups = groups;
	}

	/** 聊天群 id 对应的群，没有为 null */
	public EaseGroup getEaseGroup(String chatGroupId) {
		// Linear scan; when ids repeat, the first match wins.
		for (EaseGroup group : groups) {
			if (group.serverID.equals(chatGroupId)) {
				return group;
			}
		}
		return null;
	}

	/** 聊天群 id 对应的服务器群号（EaseGroup.groupID），没有为 null */
	public String getServerID(String chatGroupId) {
		EaseGroup group = getEaseGroup(chatGroupId);
		return group == null ? null : group.groupID;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 当前用户的聊天资料
	 */
	public class UserProfileManager {

		/** 取当前用户的资料：资料都由服务器即时提供（EaseUserUtils 每次询问），无需缓存 */
		public void asyncGetCurrentUserInfo() {
		}

		/** 以当前登录用户的聊天账号调用，不必先进入聊天 */
		private JSONObject call(String method, String... keyValues) throws Exception {
			// keyValues alternate key and value, as in ("nick", nickName).
			return EMClient.getInstance().callAs(AppContext.getInstance().getChatUid(),
					AppContext.getInstance().getChatToken(), method, keyValues);
		}

		/** 修改聊天昵称，阻塞调用 */
		public boolean updateCurrentUserNickName(String nickName) {
			try {
				// The reply is ignored; success means only that no exception was thrown.
				call("updatenick", "nick", nickName);
				return true;
			} catch (Exception e) {
				ELog.e(TAG, e.toString());
				return false;
			}
		}

		/** 上传聊天头像，阻塞调用；返回头像地址，失败为 null */
		public String uploadUserAvatar(byte[] data) {
			try {
				// The avatar bytes are sent as one Base64 line, since NO_WRAP leaves out line
				// breaks.
				return call("uploadavatar", "avatar", Base64.encodeToString(data, Base64.NO_WRAP))
						.getString("url");
			} catch (Exception e) {
				ELog.e(TAG, e.toString());
				return null;
			}
		}
	}
}
