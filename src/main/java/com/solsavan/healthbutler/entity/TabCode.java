/*
 * Identifies one tab by column id, name and category, all fixed at construction; the two-argument
 * form fills the category with an empty string.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 标签页编码：栏目（或活动分类）的id、名称和栏目类别
 */
public class TabCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 栏目id（lmid）
	private String name; // 栏目名称（lmmc）
	private String lmlb; // 栏目类别，"2" 为视频

	/** 不带类别时 lmlb 为 ""，读取它的地方不会因 null 出错 */
	public TabCode(String id, String name) {
		this(id, name, "");
	}

	public TabCode(String id, String name, String lmlb) {
		this.id = id;
		this.name = name;
		this.lmlb = lmlb;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLmlb() {
		return lmlb;
	}

	@Override
	public String toString() {
		// Prints all three fields with null shown as "null", which tells a missing category apart
		// from the empty default.
		return "TabCode[id=" + id + ", name=" + name + ", lmlb=" + lmlb + "]";
	}
}
