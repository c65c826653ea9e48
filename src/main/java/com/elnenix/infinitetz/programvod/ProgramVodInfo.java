/*
 * Plain holder for one programme of the on-demand list, read by ProgramVodAdapter: an id, a name,
 * a logo path relative to the media host and a date, all strings that start as null.
 */
package com.elnenix.infinitetz.programvod;

/**
 * One programme of the on-demand list.
 */
public class ProgramVodInfo {
	private String programId;
	private String program;
	private String logo;
	private String date;

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
