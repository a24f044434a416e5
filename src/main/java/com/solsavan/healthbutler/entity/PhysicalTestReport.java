/*
 * Holds one fitness test report as seven strings fixed by the constructor in field order. Every
 * field except personid has a getter, and the read flag stays text.
 */
package com.solsavan.healthbutler.entity;

/**
 * 体测报告
 */
public class PhysicalTestReport {

	private String personid;
	private String pc;//批次
	private String jddbms;//阶段对比描述
	private String standard;//达标情况
	private String dbms;//对比描述
	private String cssj;//测试时间
	private String readed;//是否阅读：1已读

	public PhysicalTestReport(String personid, String pc, String jddbms, String standard, String dbms, String cssj, String readed) {
		this.personid = personid;
		this.pc = pc;
		this.jddbms = jddbms;
		this.standard = standard;
		this.dbms = dbms;
		this.cssj = cssj;
		this.readed = readed;
	}

	public String getPc() {
		return pc;
	}

	public String getJddbms() {
		return jddbms;
	}

	public String getStandard() {
		return standard;
	}

	public String getDbms() {
		return dbms;
	}

	public String getCssj() {
		return cssj;
	}

	public String getReaded() {
		return readed;
	}
}
