/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android), a sign-in service that is not
 * rebuilt here: the app's handle on it, and the account a test hands it. Without an account,
 * sign-in answers as a user who cancels.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public class Weibo {

	private static Bundle account;

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo();
	}

	/** For tests only: the account sign-in answers with; a null uid makes it cancel. */
	public static void setAccount(String uid, String accessToken, long expiresIn, String userName) {
		if (uid == null) {
			account = null;
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(expiresIn));
		values.putString("userName", userName);
		account = values;
	}

	/** A copy of the handed account's values, or null. */
	public Bundle getAccount() {
		return account == null ? null : new Bundle(account);
	}
}
