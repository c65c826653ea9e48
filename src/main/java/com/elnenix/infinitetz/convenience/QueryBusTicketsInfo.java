/*
 * Holds one coach run as five strings with plain getters and setters. It is Serializable and has
 * only String fields, so Java serialization writes it as is.
 */
package com.elnenix.infinitetz.convenience;

import java.io.Serializable;

/**
 * One coach run from the ticket service.
 */
public class QueryBusTicketsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String startStation;
	private String startTime;
	private String grade;
	private String mileage;
	/**
	 * Text as sent, so sorting prices means parsing them first; for example, the strings 9 and 10
	 * sort as 10 before 9.
	 */
	private String price;

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
