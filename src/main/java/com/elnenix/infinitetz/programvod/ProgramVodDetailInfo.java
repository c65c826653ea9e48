/*
 * Plain holder for one on-demand episode, with all values as strings: ids for it, its type and
 * sub-category, its name, a collected flag, an image path, a media address and a date. Every field
 * is null until set, including isCollect, so code that compares it with "0" must handle null.
 */
package com.elnenix.infinitetz.programvod;

/**
 * One episode of an on-demand programme; isCollect is "0" when not collected.
 */
public class ProgramVodDetailInfo {
	private String id;
	private String type;
	private String sub;
	private String name;
	private String isCollect;
	private String img;
	private String media;
	private String date;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
