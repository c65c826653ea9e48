/*
 * Holds one phone-number entry as nine strings, each with a plain getter and setter. Every field
 * is a String, so Java serialization can write the whole object with no extra code.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

/**
 * One phone-number entry, passed whole to the detail screen.
 */
public class ConvenienceNumberDetailInfo implements Serializable {
	/**
	 * A fixed version id: if fields change while it stays the same, an older serialized form still
	 * loads, with dropped fields ignored and new ones left null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String sub;
	private String name;
	private String img;
	private String thumbnail;
	private String datetime;
	private String briefs;
	private String phone;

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

	public String getBriefs() {
		return briefs;
	}

	public void setBriefs(String briefs) {
		this.briefs = briefs;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
