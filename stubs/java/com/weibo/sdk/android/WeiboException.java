/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android), a sign-in service that is not
 * rebuilt here: the error of the service.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
