/*
 * Holds one phone-number category as six strings with plain getters and setters. Unlike the entry
 * class, it does not implement Serializable, so it cannot go whole into an Intent as a
 * Serializable extra.
 */
package com.elnenix.infinitetz.convenience;

/**
 * One phone-number category; sub is the key the detail screen sends back.
 */
public class ConvenienceNumberInfo {
	private String type;
	private String sub;
	/**
	 * Display text only; the category is not identified by it.
	 */
	private String subname;
	private String img;
	private String thumbnail;
	private String datetime;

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

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
