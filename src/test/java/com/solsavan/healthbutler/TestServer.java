package com.solsavan.healthbutler;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Starts the stub server once per JVM on a free port, points the app at it and logs in. */
public class TestServer {

	private static StubServer server;

	public static synchronized StubServer get() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("healthbutler.server", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** Logs in as the given seed user the way LoginActivity leaves the session. */
	public static void login(String userid) {
		Map<String, Object> user = get().store().user(userid);
		MainActivity.userToken = get().store().newToken(user);
		AppContext.getInstance().setChatUid((String) user.get("chatuid"));
		AppContext.getInstance().setChatToken((String) user.get("chattoken"));
		AppContext.currentUserNick = (String) user.get("nickname");
	}

	/** Logs in as login() does and signs the chat stand-in in, as the home screen's chat button does. */
	public static void loginChat(String userid) {
		login(userid);
		final CountDownLatch done = new CountDownLatch(1);
		EMClient.getInstance().login(AppContext.getInstance().getChatUid(), AppContext.getInstance().getChatToken(),
				new EMCallBack() {
					public void onSuccess() {
						done.countDown();
					}

					public void onError(int code, String error) {
						done.countDown();
					}

					public void onProgress(int progress, String status) {
					}
				});
		try {
			done.await(15, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs body while the server answers key ("type/method") with HTTP 500, as a failing network or server does. */
	public static void failing(String key, Runnable body) {
		StubServer.Handler old = get().on(key, r -> 500);
		try {
			body.run();
		} finally {
			get().on(key, old);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
