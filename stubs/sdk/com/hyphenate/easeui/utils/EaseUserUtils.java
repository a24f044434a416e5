// Stand-in for the chat UI kit's user helpers: a user's nick and avatar come from the stub server.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class EaseUserUtils {

	/** The user's profile, asked of the server (blocking); just the uid when that fails. */
	public static EaseUser getUserInfo(String username) {
		// Never null here, unlike EaseUI, which gives null when no user profile provider is set.
		EaseUser user = new EaseUser(username);
		try {
			JSONObject data = EMClient.getInstance().call("userinfo", "user", username).getJSONObject("data");
			user.setNick(data.optString("nick"));
			user.setAvatar(data.optString("avatar"));
		} catch (Exception e) {
			android.util.Log.e("EaseUserUtils", e.toString());
		}
		return user;
	}

	public static void setUserAvatar(Context context, final String username, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String avatar = getUserInfo(username).getAvatar();
				// No avatar leaves the view unchanged, while EaseUI shows its default avatar
				// instead.
				if (TextUtils.isEmpty(avatar)) {
					return;
				}
				try {
					InputStream in = new URL(avatar).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					android.util.Log.e("EaseUserUtils", e.toString());
				}
			}
		}).start();
	}

	public static void setUserNick(final String username, final TextView textView) {
		textView.setText(username);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final EaseUser user = getUserInfo(username);
				textView.post(new Runnable() {
					@Override
					public void run() {
						textView.setText(TextUtils.isEmpty(user.getNick()) ? username : user.getNick());
					}
				});
			}
		}).start();
	}
}
