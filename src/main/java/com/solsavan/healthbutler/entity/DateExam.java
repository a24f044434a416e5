/*
 * Holds one bookable exam date. Jackson fills the private fields by their annotated JSON keys, and
 * both counts stay strings.
 */
package com.solsavan.healthbutler.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 可预约的体检日期
 */
public class DateExam {

	@JsonProperty("Fdate")
	private String Fdate;//日期

	@JsonProperty("Flimidatenums")
	private String Flimidatenums;//限约人数

	@JsonProperty("Fnums")
	private String Fnums;//已约人数

	public String getFdate() {
		return Fdate;
	}

	public String getFlimidatenums() {
		return Flimidatenums;
	}

	public String getFnums() {
		return Fnums;
	}
}
