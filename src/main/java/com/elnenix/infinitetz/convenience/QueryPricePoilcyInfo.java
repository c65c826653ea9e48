/*
 * Plain holder for one notice, filled field by field through its setters. The list adapter reads
 * only the title and date; the id and detail body are kept for other uses.
 */
package com.elnenix.infinitetz.convenience;

/**
 * One price policy notice; newsdetail holds the HTML body of the detail reply.
 */
public class QueryPricePoilcyInfo {
	private String ID;
	private String title;
	private String datetime;
	private String newsdetail;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getNewsdetail() {
		return newsdetail;
	}

	public void setNewsdetail(String newsdetail) {
		this.newsdetail = newsdetail;
	}
}
