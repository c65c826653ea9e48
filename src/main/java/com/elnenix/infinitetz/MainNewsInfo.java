/*
 * Holds one home banner item as strings plus a list of picture entries, each member a bare field
 * with a plain getter and setter. Every value, counts included, stays text exactly as the JSON
 * gives it, so callers convert any number themselves.
 */
package com.elnenix.infinitetz;

import com.elnenix.infinitetz.news.NewsAltasDetailInfo;

import java.util.ArrayList;

/**
 * One home banner item, filled by Gson: field names are the JSON keys.
 */
public class MainNewsInfo {
	private String id;
	private String type;
	private String sub;
	private String title;
	private String img;
	private String link;
	private String html;
	/**
	 * Kept as text, so a reader that needs a number must parse it and handle a missing or
	 * non-numeric value.
	 */
	private String responseCount;
	private String entry;
	private String activity_type;
	/**
	 * Gson builds this ArrayList from a JSON array of objects. It stays null, not empty, when the
	 * key is missing, so readers must check for null before iterating.
	 */
	private ArrayList<NewsAltasDetailInfo> imgs;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getResponseCount() {
		return responseCount;
	}

	public void setResponseCount(String responseCount) {
		this.responseCount = responseCount;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this object.
	 */
	public ArrayList<NewsAltasDetailInfo> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<NewsAltasDetailInfo> imgs) {
		this.imgs = imgs;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}
}
