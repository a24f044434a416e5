/*
 * Holds one medication record that Jackson fills from the annotated JSON keys; it is read back
 * through getters only.
 */
package com.solsavan.healthbutler.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用药记录
 */
public class DrugUsingRecord {

	@JsonProperty("Fdrugname")
	private String Fdrugname;//药名

	@JsonProperty("Fantiproblem")
	private String Fantiproblem;//针对问题

	@JsonProperty("Fstartdate")
	private String Fstartdate;//开始用药日期

	public String getFdrugname() {
		return Fdrugname;
	}

	public String getFantiproblem() {
		return Fantiproblem;
	}

	public String getFstartdate() {
		return Fstartdate;
	}
}
