/*
 * Describes one home-screen button, set once through the constructor; all values are strings and
 * fid has no getter.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 首页功能按钮（手点会享、团购特惠、福利特权、会享服务）
 */
public class HomeFunction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fid; // 功能id
	private String fname; // 按钮名称
	private String fstatus; // 状态
	private String link; // 链接
	private String remark; // 提示说明
	/**
	 * Kept as text, so testing it against 0 needs a parse first; an empty or null value has no
	 * number to compare.
	 */
	private String readed; // 已读数，大于0为已读
	private String ywid; // 业务id，标记已读用

	public HomeFunction(String fid, String fname, String fstatus, String link, String remark,
			String readed, String ywid) {
		this.fid = fid;
		this.fname = fname;
		this.fstatus = fstatus;
		this.link = link;
		this.remark = remark;
		this.readed = readed;
		this.ywid = ywid;
	}

	public String getFname() {
		return fname;
	}

	public String getFstatus() {
		return fstatus;
	}

	public String getLink() {
		return link;
	}

	public String getRemark() {
		return remark;
	}

	public String getReaded() {
		return readed;
	}

	public String getYwid() {
		return ywid;
	}
}
