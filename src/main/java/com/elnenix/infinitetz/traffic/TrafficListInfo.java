/*
 * Holds one traffic report as strings plus its comment list. It is Serializable, so the whole
 * object, comments included, can be put into an intent extra. Each member of list must be
 * Serializable too, which TrafficCommentInfo is.
 */
package com.elnenix.infinitetz.traffic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One traffic report with its comments; an intent carries it as "groupInfo".
 */
public class TrafficListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String sub;
	private String subName;
	private String uid;
	private String nickName;
	private String img;
	private String thumbnail;
	/**
	 * Kept as text, never parsed into a date.
	 */
	private String datetime;
	private String content;
	private String headImg;
	/**
	 * The declared type ArrayList is Serializable. The setter stores and the getter returns the
	 * same reference, so changes made through either reach this object.
	 */
	private ArrayList<TrafficCommentInfo> list;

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

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public ArrayList<TrafficCommentInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TrafficCommentInfo> list) {
		this.list = list;
	}
}
