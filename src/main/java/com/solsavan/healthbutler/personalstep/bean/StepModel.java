/*
 * One unit's entry in a level's ranking, with its fields kept as strings as received.
 */
package com.solsavan.healthbutler.personalstep.bean;

/**
 * 排名中的一个单位：名次、单位、步数或积分
 */
public class StepModel {

	private String fsort;
	private String fdwid;
	/**
	 * TeamRankListAdapter shows this value in name_tv.
	 */
	private String fname;
	private String fcount;

	public String getFsort() {
		return fsort;
	}

	public void setFsort(String fsort) {
		this.fsort = fsort;
	}

	public String getFdwid() {
		return fdwid;
	}

	public void setFdwid(String fdwid) {
		this.fdwid = fdwid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFcount() {
		return fcount;
	}

	public void setFcount(String fcount) {
		this.fcount = fcount;
	}
}
