/*
 * Holds one risk assessment report as six strings fixed at construction, each with a getter.
 * Score, grade and read flag stay strings, so the read flag is compared with "1" as text, not as a
 * number.
 */
package com.solsavan.healthbutler.entity;

/**
 * 健康风险评估报告
 */
public class HealthRiskAssessment {

	private String id;
	private String path;//报告PDF地址
	private String jf;//评分
	private String cssj;//测试时间
	private String dj;//等级
	private String readed;//是否阅读：1已读

	public HealthRiskAssessment(String id, String path, String jf, String cssj, String dj, String readed) {
		this.id = id;
		this.path = path;
		this.jf = jf;
		this.cssj = cssj;
		this.dj = dj;
		this.readed = readed;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getJf() {
		return jf;
	}

	public String getCssj() {
		return cssj;
	}

	public String getDj() {
		return dj;
	}

	public String getReaded() {
		return readed;
	}
}
