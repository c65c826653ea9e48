/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android), a sign-in service that is not
 * rebuilt here: the error of the sign-in page.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	public WeiboDialogError(String message) {
		super(message);
	}
}
