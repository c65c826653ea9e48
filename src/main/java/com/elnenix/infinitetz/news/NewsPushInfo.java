/*
 * Plain holder for one pushed news item, with all values as strings: ids for the news, focus, type
 * and sub-category, its title and subtitle, a url and the comment count. Nothing is checked or
 * defaulted, so each field is null until its setter runs.
 */
package com.elnenix.infinitetz.news;

/**
 * A pushed news item as BaiduReceiver reads it.
 */
public class NewsPushInfo {
	private String newsId;
	private String focusId;
	private String typeId;
	private String subId;
	private String title;
	private String subtitle;
	private String url;
	/**
	 * Text rather than a number, so it can be shown directly; parse it before doing arithmetic.
	 */
	private String responseCount;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getFocusId() {
		return focusId;
	}

	public void setFocusId(String focusId) {
		this.focusId = focusId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResponseCount() {
		return responseCount;
	}

	public void setResponseCount(String responseCount) {
		this.responseCount = responseCount;
	}
}
