/*
 * Holds one group of the feed: a type name, banner items, and the items shown as the group's
 * children.
 */
package com.elnenix.infinitetz.news;

import java.util.ArrayList;

public class HomePageInfo {

	private String typeName;

	/**
	 * Only the first arrayTop item is displayed, as the group banner; arrayList supplies the child
	 * rows.
	 */
	private ArrayList<NewsAltasListInfo> arrayTop;
	private ArrayList<NewsAltasListInfo> arrayList;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList<NewsAltasListInfo> getArrayTop() {
		return arrayTop;
	}

	public void setArrayTop(ArrayList<NewsAltasListInfo> arrayTop) {
		this.arrayTop = arrayTop;
	}

	public ArrayList<NewsAltasListInfo> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<NewsAltasListInfo> arrayList) {
		this.arrayList = arrayList;
	}

}
