package com.elnenix.infinitetz.convenience;

/**
 * One goods subcategory of a monitoring date.
 */
public class QueryPriceFSGTypeInfo {
	/**
	 * Not shown in the list; the adapter binds only the name.
	 */
	private String ID;
	private String name;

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
}
