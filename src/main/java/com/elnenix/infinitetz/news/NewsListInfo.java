/*
 * Plain holder for one news list row, read by NewsListAdapter and NewsListHeaderAdapter. All
 * values are strings and start as null.
 */
package com.elnenix.infinitetz.news;

/**
 * One news list row (ParseNews.parseNewsList, parseNewsList2, parseNewsFocus).
 */
public class NewsListInfo {
	private String id;
	private String type;
	private String sub;
	private String title;
	private String subtitle;
	private String datetime;
	/**
	 * A relative path that NewsListHeaderAdapter appends to its fixed host for the gallery
	 * picture.
	 */
	private String imgUrl;
	/**
	 * A relative path; NewsListAdapter puts the server host in front of it and treats null, empty
	 * or "null" as no thumbnail.
	 */
	private String thumbnail;
	private String html;
	private String appraiseCount;
	/**
	 * NewsListAdapter shows it as is in the row's count field, which is why it is kept as text.
	 */
	private String responseCount;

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
}
