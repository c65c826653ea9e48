package com.elnenix.infinitetz;

/**
 * Start picture from the server; empty until the reply names one.
 */
public class LogoImgInfo {
	/**
	 * Both fields start as "" rather than null, so the getters return non-null until a setter
	 * stores null.
	 */
	private String imgUrl = "";
	private String thumbnailUrl = "";

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
