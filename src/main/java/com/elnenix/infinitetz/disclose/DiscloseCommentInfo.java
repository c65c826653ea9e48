/*
 * Holds one comment under a post: its id, who wrote it, whom it replies to and the text. It is
 * Serializable so it can travel inside a serialized post.
 */
package com.elnenix.infinitetz.disclose;

import java.io.Serializable;

/**
 * One comment under a post; reply_user is "" for a plain comment.
 */
public class DiscloseCommentInfo implements Serializable {
	/**
	 * A fixed serialization version, so comments written and read by this class match.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String user;
	private String reply_user;
	private String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getReply_user() {
		return reply_user;
	}

	public void setReply_user(String reply_user) {
		this.reply_user = reply_user;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
