/*
 * Holds one good of the gold store, with its price in gold, its image and thumbnail paths, its
 * deadline, its rule and its explanation. The history adapter reuses the same type for past
 * exchanges, reading only name, gold and deadtime.
 */
package com.elnenix.infinitetz.goldstore;

/**
 * One gold store good, or one exchange in the history (name and deadtime then hold its title and date).
 */
public class GoldStoreShowInfo {
	private String id;
	private String name;
	/**
	 * The gold price is kept as text and shown as is.
	 */
	private String gold;
	private String img;
	private String thumbnail;
	/**
	 * The history rows show this field as the exchange date.
	 */
	private String deadtime;
	private String rule;
	private String explanation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDeadtime() {
		return deadtime;
	}

	public void setDeadtime(String deadtime) {
		this.deadtime = deadtime;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
}
