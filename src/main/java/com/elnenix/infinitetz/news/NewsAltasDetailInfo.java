/*
 * Serializable holder for one picture of a photo news item: the full image path, its thumbnail and
 * a caption. NewsAtlasDetailAdapter puts the server host in front of img when img does not start
 * with http.
 */
package com.elnenix.infinitetz.news;

import java.io.Serializable;

/**
 * One picture of a photo news item.
 */
public class NewsAltasDetailInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String img;
	private String thumbnail;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
