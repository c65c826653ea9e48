/*
 * Holds one product as five strings with plain getters and setters. The list adapter shows the
 * name with norm in brackets, the unit and the price.
 */
package com.elnenix.infinitetz.convenience;

/**
 * One product with its average price.
 */
public class QueryPriceFSGListInfo {
	/**
	 * Upper-case field, so Gson fills it only from the JSON key ID, not id.
	 */
	private String ID;
	private String name;
	private String norm;
	private String unit;
	private String price;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNorm() {
		return norm;
	}

	public void setNorm(String norm) {
		this.norm = norm;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
