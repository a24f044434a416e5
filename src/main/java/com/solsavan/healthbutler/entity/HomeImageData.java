/*
 * Holds one home-page picture entry deserialized by Jackson 1.x, made up of an id, a link, a
 * picture name and a picture path, all as text.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 首页图片实体
 *
 */
public class HomeImageData implements Serializable{

	@JsonProperty("fid")
	private String fid;
	@JsonProperty("flink")
	private String flink;
	@JsonProperty("fpicname")
	private String fpicname;
	/**
	 * The path is filled from the JSON key "fpicnamesd", not "fpicpath", so changing this
	 * annotation changes which key is read.
	 */
	@JsonProperty("fpicnamesd")
	private String fpicpath;

	public HomeImageData() {
	}

	/**
	 * Arguments go in field order: id, link, name, path.
	 */
	public HomeImageData(String fid, String flink, String fpicname,
			String fpicpath) {
		this.fid = fid;
		this.flink = flink;
		this.fpicname = fpicname;
		this.fpicpath = fpicpath;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFpicpath() {
		return fpicpath;
	}

	public void setFpicpath(String fpicpath) {
		this.fpicpath = fpicpath;
	}

	public String getFlink() {
		return flink;
	}

	public void setFlink(String flink) {
		this.flink = flink;
	}

	public String getFpicname() {
		return fpicname;
	}

	public void setFpicname(String fpicname) {
		this.fpicname = fpicname;
	}


}
