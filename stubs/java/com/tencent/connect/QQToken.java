/*
 * Stand-in for the Tencent QQ sign-in SDK, a sign-in service that is not rebuilt here: the
 * signed-in token that UserInfo takes.
 */
package com.tencent.connect;

public class QQToken {

	private final String openId;
	private final String accessToken;

	public QQToken(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
