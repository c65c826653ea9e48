/*
 * Holds one home-menu entry as six strings, each with a plain getter and setter and no other
 * logic. A key missing from the reply leaves its field null, since no field has a default.
 */
package com.elnenix.infinitetz;

/**
 * One home menu entry, filled by Gson: field names are the JSON keys.
 */
public class MainMenuInfo {
	private String name;
	private String logo;
	private String app_type;
	private String type;
	private String request_type;
	/**
	 * Kept as a raw string; nothing here checks that it is set or well formed.
	 */
	private String web_link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getApp_type() {
		return app_type;
	}

	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequest_type() {
		return request_type;
	}

	public void setRequest_type(String request_type) {
		this.request_type = request_type;
	}

	public String getWeb_link() {
		return web_link;
	}

	public void setWeb_link(String web_link) {
		this.web_link = web_link;
	}
}
