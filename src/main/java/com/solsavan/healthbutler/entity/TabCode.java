package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 标签页：ID、名称、栏目类别
 */
public class TabCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String lmlb;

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
		return "TabCode [id=" + id + ", name=" + name + ", lmlb=" + lmlb + "]";
	}
}
