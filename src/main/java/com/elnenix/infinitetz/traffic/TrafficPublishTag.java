package com.elnenix.infinitetz.traffic;

/**
 * One category a traffic report can be published under: id is the category's sub, tag its name.
 */
public class TrafficPublishTag {
	/**
	 * Both fields stay null until set; nothing here checks id against the known subs.
	 */
	private String id;
	private String tag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
