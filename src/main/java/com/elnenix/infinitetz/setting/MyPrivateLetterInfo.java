/*
 * Holds one private letter as plain strings: sender, receiver, the sender's avatar, the text and
 * its time. Nothing is checked or converted, and a field never set reads as null.
 */
package com.elnenix.infinitetz.setting;

/**
 * One private letter.
 */
public class MyPrivateLetterInfo {
	private String sendUser;
	private String toUser;
	private String headImg;
	private String message;
	/**
	 * Kept as text, never parsed into a date.
	 */
	private String datetime;

	public String getSendUser() {
		return sendUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
