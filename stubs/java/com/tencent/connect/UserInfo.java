/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.connect), a sign-in service that is not
 * rebuilt here: the user-profile call. It answers {"ret":0,"nickname":…} for the account a test
 * handed to Tencent.setAccount when the token is that account's, else an error, on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String nickname = Tencent.nicknameFor(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (nickname == null) {
					listener.onError(new UiError(100030, "token invalid"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("nickname", nickname));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}
}
