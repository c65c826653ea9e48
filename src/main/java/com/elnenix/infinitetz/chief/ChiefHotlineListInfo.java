/*
 * Holds one hotline programme as eleven strings, each with a plain getter and setter and no logic.
 * Values such as the live flag therefore stay text exactly as the JSON sends them.
 */
package com.elnenix.infinitetz.chief;

/**
 * One hotline programme row (radio or TV).
 */
public class ChiefHotlineListInfo {
	private String id;
	private String type;
	private String sub;
	private String title;
	private String name;
	private String img;
	private String thumbnail;
	/**
	 * A string, not a boolean, so a reader compares it as text. A missing key leaves it null.
	 */
	private String isLive;
	/**
	 * Kept as a raw string, like media; nothing here checks its form.
	 */
	private String flow;
	private String media;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Named getIsLive because the field is a String, so bean tools that look for boolean
	 * is-getters do not apply. Gson reads the field, not this method.
	 */
	public String getIsLive() {
		return isLive;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
