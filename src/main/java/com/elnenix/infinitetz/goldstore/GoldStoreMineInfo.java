/*
 * Holds one good the user has exchanged: its exchange code, whether it was collected, its name and
 * a thumbnail path relative to the server host. The mine adapter reads each field into a row.
 */
package com.elnenix.infinitetz.goldstore;

/**
 * One good the user has exchanged; is_taked is "1" once it was collected.
 */
public class GoldStoreMineInfo {
	private String code;
	private String is_taked;
	private String name;
	private String thumbnail;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIs_taked() {
		return is_taked;
	}

	public void setIs_taked(String is_taked) {
		this.is_taked = is_taked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
