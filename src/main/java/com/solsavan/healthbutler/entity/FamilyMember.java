/*
 * Holds one family member entry, set once through an eight-argument constructor and read through
 * getters for every field except id.
 */
package com.solsavan.healthbutler.entity;

/**
 * 家庭成员
 */
public class FamilyMember {

	private String id;
	private String code;//编号
	private String name;
	private String relationname;//关系
	private String statusname;//审核状态名称
	private String auditdate;//审核日期
	private String createdate;//创建日期
	private String status;//审核状态：1已审核

	/**
	 * All arguments are strings in field order. status carries the code tested for approval ("1")
	 * while statusname is its display text, and the two are stored independently.
	 */
	public FamilyMember(String id, String code, String name, String relationname, String statusname, String auditdate, String createdate, String status) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.relationname = relationname;
		this.statusname = statusname;
		this.auditdate = auditdate;
		this.createdate = createdate;
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getRelationname() {
		return relationname;
	}

	public String getStatusname() {
		return statusname;
	}

	public String getAuditdate() {
		return auditdate;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getStatus() {
		return status;
	}
}
