package com.elnenix.infinitetz.convenience;

/**
 * An account number the user has queried; an xUtils table (id, the primary key, holds the number too).
 */
public class QuerySDMIDInfo {
	/**
	 * id is the primary key and holds the number too, so a number is stored at most once.
	 */
	private String id;
	private String no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
