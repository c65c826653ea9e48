package com.elnenix.infinitetz;

/**
 * Maps a menu type to the screen class it opens; an xUtils table (id is the primary key).
 */
public class TemplateInfo {
	/**
	 * xUtils finds the primary key by this name. Fields become columns, so renaming any of them
	 * changes the stored schema.
	 */
	private int id;
	private int type;
	private String packageName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
