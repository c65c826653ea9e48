package com.elnenix.infinitetz;

/**
 * Account reply. status stays null when the reply can't be read, which callers take for a network error.
 */
public class ResultInfo {
	/**
	 * Null here means the reply was unreadable, and the other fields then hold nothing from the
	 * server.
	 */
	private String status;
	private String uid;
	private String nickname;
	/**
	 * Gold is text, as in ActionInfo; parse it before any arithmetic.
	 */
	private String gold;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}
}
