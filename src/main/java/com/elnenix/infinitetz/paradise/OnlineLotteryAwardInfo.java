/*
 * Holds one row of the prize history: the prize text and its date, both stored as the strings the
 * parser supplies.
 */
package com.elnenix.infinitetz.paradise;

public class OnlineLotteryAwardInfo {
	String award_info;
	String date;
	public String getAward_info() {
		return award_info;
	}
	public void setAward_info(String award_info) {
		this.award_info = award_info;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
