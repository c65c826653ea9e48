package com.elnenix.infinitetz.paradise;

/**
 * The wheel and background pictures of the lottery, filled by Gson.
 */
public class TurntableImgInfo {
	/**
	 * Field names are the JSON keys Gson reads; a missing key leaves the "" default.
	 */
	private String img = "";
	private String background_url = "";

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBackground_url() {
		return background_url;
	}

	public void setBackground_url(String background_url) {
		this.background_url = background_url;
	}
}
