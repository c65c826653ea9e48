/*
 * Holds one post as the server sends it: who posted it, when, its text, its media paths, its
 * attachment paths and the comments under it. Every field is a String or a list of Serializable
 * values, so the whole post, comments included, can be passed between screens in an intent. The
 * fields are filled through setters and read back one by one.
 */
package com.elnenix.infinitetz.disclose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post of a disclosure list (also a hotline comment), with its pictures and comments; an intent carries it as "groupInfo".
 */
public class DiscloseListInfo implements Serializable {
	/**
	 * A fixed serialization version, so a post written into an intent is read back by the same
	 * class without a mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String sub;
	private String type;
	private String nickname;
	private String avatar;
	private String img;
	private String thumbnail;
	private String video;
	private String audio;
	private String datetime;
	private String content;
	/**
	 * The post's picture paths, as the image grid adapter receives them: each may be relative to
	 * the media host or a full http URL.
	 */
	private ArrayList<String> attach;
	/**
	 * The comments under the post, not its pictures. DiscloseCommentInfo is Serializable too,
	 * which is what lets this list go into the intent with the post.
	 */
	private ArrayList<DiscloseCommentInfo> list;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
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

	public ArrayList<String> getAttach() {
		return attach;
	}

	public void setAttach(ArrayList<String> attach) {
		this.attach = attach;
	}

	public ArrayList<DiscloseCommentInfo> getList() {
		return list;
	}

	public void setList(ArrayList<DiscloseCommentInfo> list) {
		this.list = list;
	}
}
