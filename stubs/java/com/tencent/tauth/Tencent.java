/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), a sign-in service that is not
 * rebuilt here. There is no QQ on this machine, so a login answers as a user who cancels, unless
 * a test's own call to setAccount has handed it an account; then it answers with that account as
 * the service would (openid, access_token, expires_in in seconds), on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static String[] account;

	private String openId = "";
	private String accessToken = "";

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** For tests only: the account the next logins answer with; a null openId makes them cancel. */
	public static void setAccount(String openId, String accessToken, long expiresIn, String nickname) {
		account = openId == null ? null : new String[] { openId, accessToken, String.valueOf(expiresIn), nickname };
	}

	/** The nickname of the handed account when the token is its own, else null. */
	public static String nicknameFor(QQToken token) {
		String[] a = account;
		return a != null && a[0].equals(token.getOpenId()) && a[1].equals(token.getAccessToken()) ? a[3] : null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String[] a = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (a == null) {
					listener.onCancel();
					return;
				}
				try {
					JSONObject values = new JSONObject();
					values.put("ret", 0);
					values.put("openid", a[0]);
					values.put("access_token", a[1]);
					values.put("expires_in", Long.parseLong(a[2]));
					setOpenId(a[0]);
					setAccessToken(a[1], a[2]);
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * expiresIn is ignored here; the SDK keeps it as the token's expiry time.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public QQToken getQQToken() {
		return new QQToken(openId, accessToken);
	}
}
