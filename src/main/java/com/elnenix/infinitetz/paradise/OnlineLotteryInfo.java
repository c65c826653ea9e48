/*
 * Holds the parsed result of one lottery draw, with every field kept as a string. The wheel screen
 * compares action with "true" and "false" and isVirtual with "1", parses both angles as integers,
 * and sends LId with a phone number for a real prize.
 */
package com.elnenix.infinitetz.paradise;

public class OnlineLotteryInfo {
	String action;
	String award;
	/**
	 * Bounds of the prize sector in degrees, as decimal strings; the wheel screen fails with a
	 * number format error if either one is not an integer.
	 */
	String angle_start,angle_end;
	String awardInfo;
	String LId;
	String isVirtual;
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
	public String getAngle_start() {
		return angle_start;
	}
	public void setAngle_start(String angle_start) {
		this.angle_start = angle_start;
	}
	public String getAngle_end() {
		return angle_end;
	}
	public void setAngle_end(String angle_end) {
		this.angle_end = angle_end;
	}
	public String getAwardInfo() {
		return awardInfo;
	}
	public void setAwardInfo(String awardInfo) {
		this.awardInfo = awardInfo;
	}
	public String getLId() {
		return LId;
	}
	public void setLId(String lId) {
		LId = lId;
	}
	public String getIsVirtual() {
		return isVirtual;
	}
	public void setIsVirtual(String isVirtual) {
		this.isVirtual = isVirtual;
	}
}
