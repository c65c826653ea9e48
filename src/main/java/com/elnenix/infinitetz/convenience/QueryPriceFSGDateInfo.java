package com.elnenix.infinitetz.convenience;

/**
 * One date with price monitoring data.
 */
public class QueryPriceFSGDateInfo {
	/**
	 * The date stays text exactly as sent; sorting dates needs parsing.
	 */
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
