/*
 * Holds one topic as five strings with plain getters and setters. TopicsListAdapter reads only
 * coverImg, which it joins to a fixed host prefix.
 */
package com.elnenix.infinitetz.activitiestopics;

/**
 * One topic in the topics list.
 */
public class TopicsListInfo {
	private String id;
	private String themeName;
	private String coverImg;
	private String thumbnail;
	/**
	 * Kept as text as sent, with no date parsing here.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
