/*
 * Holds one photo news or home page entry. Every value is kept as a string as read from the reply,
 * including counts and flags. Only activityId and listAltas have defaults; every other field stays
 * null until set, so readers must handle null.
 */
package com.elnenix.infinitetz.news;

import java.util.ArrayList;

/**
 * One photo news or home page item; listAltas holds its pictures and stays an empty list when the reply has no "imgs".
 */
public class NewsAltasListInfo {
	private String id;
	private String focusId;
	private String type;
	private String sub;
	private String title;
	private String subtitle;
	private String datetime;
	private String imgUrl;
	private String thumbnail;
	private String link;
	private String html;
	/**
	 * Counts are strings, so callers parse them when they need numbers; a count never set stays
	 * null.
	 */
	private String responseCount;
	private String appraiseCount;
	private String entry;
	/** The action of an item with entry "1" (JSON "activity_type"); "0" when the reply has none. */
	private String activityId = "0";
	/**
	 * Created with each instance, so getListAltas returns a list that code can add pictures to
	 * directly, unless setListAltas was given null.
	 */
	private ArrayList<NewsAltasDetailInfo> listAltas = new ArrayList<NewsAltasDetailInfo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFocusId() {
		return focusId;
	}

	public void setFocusId(String focusId) {
		this.focusId = focusId;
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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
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

	public String getAppraiseCount() {
		return appraiseCount;
	}

	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public ArrayList<NewsAltasDetailInfo> getListAltas() {
		return listAltas;
	}

	/**
	 * Replaces the list object; the getter then returns the caller's list itself, not a copy.
	 */
	public void setListAltas(ArrayList<NewsAltasDetailInfo> listAltas) {
		this.listAltas = listAltas;
	}
}
