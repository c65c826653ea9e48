package com.elnenix.infinitetz.keeper;

/**
 * QQ sign-in token. expires_in is kept as the absolute time in milliseconds at which the token
 * ends; the constructor takes the seconds left that QQ answers.
 */
public class TencentInfo {
	private String openID;
	private String access_token;
	private long expires_in;

	/**
	 * expires_in is the seconds left, so 7776000 becomes now plus 7,776,000,000 ms.
	 */
	public TencentInfo(String openID, String access_token, long expires_in) {
		this.openID = openID;
		this.access_token = access_token;
		this.expires_in = System.currentTimeMillis() + expires_in * 1000;
	}

	public String getOpenID() {
		return openID;
	}

	public String getAccess_token() {
		return access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	/**
	 * Takes an absolute time in milliseconds, not seconds left as the constructor does.
	 */
	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
