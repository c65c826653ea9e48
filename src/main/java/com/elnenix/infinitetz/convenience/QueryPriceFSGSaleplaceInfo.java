package com.elnenix.infinitetz.convenience;

/**
 * One monitoring point and its price for a product.
 */
public class QueryPriceFSGSaleplaceInfo {
	private String name;
	/**
	 * Shown as text exactly as sent; parse it before comparing points.
	 */
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
