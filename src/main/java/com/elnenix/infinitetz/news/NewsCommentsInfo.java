/*
 * Plain holder for one news comment, with all values as strings: its id, the id of the news it
 * belongs to, the user, the comment text, its time and the avatar path. There are no defaults, so
 * every field is null until its setter is called.
 */
package com.elnenix.infinitetz.news;

/**
 * One comment on a news item.
 */
public class NewsCommentsInfo {
	private String commentId;
	private String newsId;
	private String user;
	private String comments;
	private String datetime;
	private String avatar;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
