package com.elnenix.infinitetz.goldstore;

/**
 * Reply to an exchange. res stays null when the reply can't be read, which the screen takes for a network error.
 */
public class GoldStoreDetailInfo {
	/**
	 * Check res for null first, because null means the reply could not be read.
	 */
	private String res;
	private String message;

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
