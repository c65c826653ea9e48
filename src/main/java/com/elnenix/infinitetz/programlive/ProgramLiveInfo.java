/*
 * Serializable holder for one live channel, with all fields as strings: its id, type,
 * sub-category, name, logo path and stream address (flow). Being Serializable lets it travel
 * inside an intent extra. Every field is null until set.
 */
package com.elnenix.infinitetz.programlive;

import java.io.Serializable;

/**
 * One live channel; an intent carries it as "info".
 */
public class ProgramLiveInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String sub;
	private String name;
	private String logo;
	private String flow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}
}
