/*
 * One row of the personal ranking, with every field kept as a string. The class is Serializable so
 * rows can be put into an Intent or Bundle.
 */
package com.solsavan.healthbutler.personalstep.bean;

import java.io.Serializable;

/**
 * 个人排名的一行：名次、姓名、所在单位、步数或积分
 */
public class MyStepRankModel implements Serializable {

	/**
	 * A fixed version id keeps serialized rows readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String fsort;
	private String fname;
	private String fdwid;
	private String fdwname;
	/**
	 * A string count. MyStepListAdapter appends 分 or 步 to it without parsing it, so any text the
	 * server sends is shown as is.
	 */
	private String fcount;

	public String getFsort() {
		return fsort;
	}

	public void setFsort(String fsort) {
		this.fsort = fsort;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFdwid() {
		return fdwid;
	}

	public void setFdwid(String fdwid) {
		this.fdwid = fdwid;
	}

	public String getFdwname() {
		return fdwname;
	}

	public void setFdwname(String fdwname) {
		this.fdwname = fdwname;
	}

	public String getFcount() {
		return fcount;
	}

	public void setFcount(String fcount) {
		this.fcount = fcount;
	}
}
