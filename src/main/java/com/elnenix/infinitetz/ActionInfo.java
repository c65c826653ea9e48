package com.elnenix.infinitetz;

/**
 * Reply to a user action. action stays null when the reply can't be read, which callers take for a network error.
 */
public class ActionInfo {
	/**
	 * Callers test only this field to tell a readable reply from a failed one, so it must stay
	 * unset when parsing fails.
	 */
	private String action;
	/**
	 * Experience and gold arrive as text; parse them before doing any arithmetic.
	 */
	private String experience;
	private String gold;
	private String message;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
