/*
 * Maps the JSON keys tjrq and yymc onto readable field names through Jackson annotations.
 */
package com.solsavan.healthbutler.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 体检记录
 */
public class ExaminationReport {

	@JsonProperty("tjrq")
	private String date;//体检日期

	@JsonProperty("yymc")
	private String hospital;//医院名称

	public String getDate() {
		return date;
	}

	public String getHospital() {
		return hospital;
	}
}
