/*
 * Serializable record of one train returned by a station-to-station query, passed between screens
 * inside an Intent bundle. Every field is a String, including prices, remaining-ticket counts, day
 * difference and mileage, and each is set and read through plain getters and setters. The adapter
 * treats a remaining-ticket value of "--" as a seat class with no data.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

public class QueryTrainTicketsStationInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 车次
	private String trainCode;
	// 出发城市
	private String startStation;
	// 出发时间
	private String startTime;
	// 终点城市
	private String arriveStation;
	// 终点时间
	private String endTime;
	// 车程
	private String takeTime;
	// 车种
	private String trainGrade;
	// 相隔天数
	private String day_diff;
	// 公里数
	private String mileage;
	// 二等座票价
	private String two_seat_prc;
	// 二等座余票
	private String two_seat;
	// 硬座票价
	private String hard_seat_prc;
	// 硬座余票
	private String hard_seat;
	// 硬卧票价
	private String hard_sleeper_prc;
	// 硬卧余票
	private String hard_sleeper;
	// 软座票价
	private String soft_seat_prc;
	// 软座余票
	private String soft_seat;
	// 软卧票价
	private String soft_sleeper_prc;
	// 软卧余票
	private String soft_sleeper;

	/**
	 * Read by the list row and by the detail screen's tap listener, which sends it as the
	 * trainCode request field.
	 */
	public String getTrainCode() {
		return trainCode;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	/**
	 * Start and end times are shown together as start--end in each row.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getArriveStation() {
		return arriveStation;
	}

	public void setArriveStation(String arriveStation) {
		this.arriveStation = arriveStation;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public String getTrainGrade() {
		return trainGrade;
	}

	public void setTrainGrade(String trainGrade) {
		this.trainGrade = trainGrade;
	}
	
	/**
	 * Shown in the row as given, with no conversion.
	 */
	public String getDay_diff() {
		return day_diff;
	}

	public void setDay_diff(String day_diff) {
		this.day_diff = day_diff;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	/**
	 * Each price pairs with the remaining-ticket field of the same class; the row shows the price
	 * only when that count is not "--".
	 */
	public String getTwo_seat_prc() {
		return two_seat_prc;
	}

	public void setTwo_seat_prc(String two_seat_prc) {
		this.two_seat_prc = two_seat_prc;
	}

	/**
	 * A value of "--" here means no second-class seat data; any other text is shown after the
	 * remaining-ticket label.
	 */
	public String getTwo_seat() {
		return two_seat;
	}

	public void setTwo_seat(String two_seat) {
		this.two_seat = two_seat;
	}

	public String getHard_seat_prc() {
		return hard_seat_prc;
	}

	public void setHard_seat_prc(String hard_seat_prc) {
		this.hard_seat_prc = hard_seat_prc;
	}

	public String getHard_seat() {
		return hard_seat;
	}

	public void setHard_seat(String hard_seat) {
		this.hard_seat = hard_seat;
	}

	public String getHard_sleeper_prc() {
		return hard_sleeper_prc;
	}

	public void setHard_sleeper_prc(String hard_sleeper_prc) {
		this.hard_sleeper_prc = hard_sleeper_prc;
	}

	public String getHard_sleeper() {
		return hard_sleeper;
	}

	public void setHard_sleeper(String hard_sleeper) {
		this.hard_sleeper = hard_sleeper;
	}

	public String getSoft_seat_prc() {
		return soft_seat_prc;
	}

	public void setSoft_seat_prc(String soft_seat_prc) {
		this.soft_seat_prc = soft_seat_prc;
	}

	public String getSoft_seat() {
		return soft_seat;
	}

	public void setSoft_seat(String soft_seat) {
		this.soft_seat = soft_seat;
	}

	public String getSoft_sleeper_prc() {
		return soft_sleeper_prc;
	}

	public void setSoft_sleeper_prc(String soft_sleeper_prc) {
		this.soft_sleeper_prc = soft_sleeper_prc;
	}

	public String getSoft_sleeper() {
		return soft_sleeper;
	}

	public void setSoft_sleeper(String soft_sleeper) {
		this.soft_sleeper = soft_sleeper;
	}

}
