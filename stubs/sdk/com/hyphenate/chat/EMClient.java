// Stand-in for the chat SDK's client. Its server can't be had, so it keeps no state of its own and is a
// thin client of the app's stub server (type "chat"), whose address DemoHelper.init hands it.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class EMClient {

	private static final EMClient instance = new EMClient();

	private String server;
	private String currentUser;
	private String token;
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMContactManager contactManager = new EMContactManager();

	public static EMClient getInstance() {
		return instance;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public void init(Context context, String server) {
		this.server = server;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Logs in with the chat uid and the chat token that the app's login handed out. */
	public void login(final String user, final String password, final EMCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// a new login asks with the new user's uid and token only
					currentUser = null;
					call("login", "uid", user, "chattoken", password);
					currentUser = user;
					token = password;
					callBack.onSuccess();
				} catch (Exception e) {
					callBack.onError(1, e.getMessage());
				}
			}
		}).start();
	}

	public void logout(boolean unbindToken, final EMCallBack callBack) {
		currentUser = null;
		token = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/**
	 * Calls the stub server's chat method with the logged-in user's uid and token and the given
	 * key/value pairs; returns the reply, or throws with the server's msg when it fails.
	 */
	public JSONObject call(String method, String... keyValues) throws Exception {
		return callAs(currentUser, token, method, keyValues);
	}

	/** call() as the given chat user, for the app's own profile calls outside a chat session. */
	public JSONObject callAs(String uid, String chatToken, String method, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder("type=chat&method=").append(method);
		if (uid != null) {
			body.append("&uid=").append(URLEncoder.encode(uid, "UTF-8"))
					.append("&chattoken=").append(URLEncoder.encode(chatToken, "UTF-8"));
		}
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(server + "/api").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
		if (!"true".equals(reply.optString("success"))) {
			throw new Exception(reply.optString("msg"));
		}
		return reply;
	}

	/**
	 * call() for the managers: a refusal comes as HyphenateException. It runs on a thread of its own,
	 * since the managers' callers may be on the main thread, where Android allows no network.
	 */
	JSONObject request(final String method, final String... keyValues) throws HyphenateException {
		final Object[] out = new Object[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					out[0] = call(method, keyValues);
				} catch (Exception e) {
					out[0] = e;
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new HyphenateException(e.toString());
		}
		if (out[0] instanceof Exception) {
			throw new HyphenateException(((Exception) out[0]).getMessage());
		}
		return (JSONObject) out[0];
	}
}
