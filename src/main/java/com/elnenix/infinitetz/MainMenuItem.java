/*
 * Plain data holder for the home-page response that Gson fills by field name: a result code and
 * message, two news lists, and the menu entries that MainAdapter lays out in its grid.
 */
package com.elnenix.infinitetz;

import java.util.ArrayList;

public class MainMenuItem {
	/**
	 * Fields are matched by name against the JSON keys; a key absent from the response leaves its
	 * field at 0 or null.
	 */
	int result;
	String message;
	ArrayList<MainNewsInfo> top;
	ArrayList<MainMenuInfo> menu;
	ArrayList<MainNewsInfo> bottom;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<MainNewsInfo> getTop() {
		return top;
	}

	public void setTop(ArrayList<MainNewsInfo> top) {
		this.top = top;
	}

	public ArrayList<MainMenuInfo> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<MainMenuInfo> menu) {
		this.menu = menu;
	}

	public ArrayList<MainNewsInfo> getBottom() {
		return bottom;
	}
	public void setBottom(ArrayList<MainNewsInfo> bottom) {
		this.bottom = bottom;
	}
}
