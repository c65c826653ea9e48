package com.elnenix.infinitetz;

import java.util.ArrayList;

/**
 * Tabs of a module page, filled by Gson: field names are the JSON keys.
 */
public class TabItem {
	/**
	 * This is a primitive int, so an absent key reads as 0, not as an error.
	 */
	private int result;
	private String message;
	/**
	 * Stays null when the key is absent.
	 */
	private ArrayList<TabInfo> data;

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

	public ArrayList<TabInfo> getData() {
		return data;
	}

	public void setData(ArrayList<TabInfo> data) {
		this.data = data;
	}
}
