/*
 * Holds one news article of a topic as thirteen strings, each with a plain getter and setter and
 * no logic. Dates and counts stay text as sent.
 */
package com.elnenix.infinitetz.activitiestopics;

/**
 * One news item of a topic.
 */
public class TopicsDetailInfo {
	private String id;
	private String sub;
	private String type;
	/**
	 * TopicsDetailAdapter shows this as the row title, with subtitle beneath it.
	 */
	private String title;
	private String subtitle;
	/**
	 * Shown by the adapter as is, with no parsing or formatting.
	 */
	private String dateTime;
	private String coverImg;
	/**
	 * A server-relative path: the detail adapter joins it to a fixed host prefix to load each
	 * row's picture.
	 */
	private String thumbnail;
	private String html;
	private String appraiseCount;
	/**
	 * Shown as the row's hot-count text. appraiseCount, by contrast, is not read by
	 * TopicsDetailAdapter.
	 */
	private String responseCount;
	private String entry;
	private String activityId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getAppraiseCount() {
		return appraiseCount;
	}

	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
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

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
}
