/*
 * Holds one tab of a module page as six strings with plain getters and setters. Unlike a home-menu
 * entry it carries sub and has no web_link.
 */
package com.elnenix.infinitetz;

/**
 * One tab of a module page, filled by Gson: field names are the JSON keys.
 */
public class TabInfo {
	private String name;
	private String logo;
	private String app_type;
	private String type;
	/**
	 * Null when the reply leaves the key out, since the field has no default.
	 */
	private String sub;
	private String request_type;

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

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getRequest_type() {
		return request_type;
	}

	public void setRequest_type(String request_type) {
		this.request_type = request_type;
	}
}
