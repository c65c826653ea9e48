/*
 * Plain holder for the seven figures shown on the personal page. Each is set through its setter
 * and read back unchanged; nothing here parses, validates or converts them.
 */
package com.elnenix.infinitetz.setting;

/**
 * The user's figures on the personal page. Fields start as "" so a reply that can't be read leaves them readable.
 */
public class RightInfo {
	/**
	 * A setter given null replaces the "" default with null, so the non-null default lasts only
	 * until that happens.
	 */
	private String exp = "";
	private String gold = "";
	private String level = "";
	private String status = "";
	private String avatar = "";
	private String taskTitle = "";
	private String goldTitle = "";

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getGoldTitle() {
		return goldTitle;
	}

	public void setGoldTitle(String goldTitle) {
		this.goldTitle = goldTitle;
	}
}
