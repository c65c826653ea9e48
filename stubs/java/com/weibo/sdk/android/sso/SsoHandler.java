/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android.sso), a sign-in service that is not
 * rebuilt here. There is no Weibo app on this machine: authorize answers, on the main thread, as
 * a user who cancels, unless a test handed Weibo.setAccount an account; then with its
 * access_token, expires_in (seconds), uid and userName, as the service would.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.weibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener, String packageName) {
		final Bundle values = weibo.getAccount();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/** The answer is given by authorize itself, so there is nothing to pick up here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
