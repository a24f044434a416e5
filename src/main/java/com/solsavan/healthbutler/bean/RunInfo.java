/*
 * Holds one track point's latitude and longitude as strings behind plain getters and setters, with
 * no parsing or range checks.
 */
package com.solsavan.healthbutler.bean;

/**
 * 轨迹上的一个点，序列化为 {"flatitude":..,"flongitude":..}
 */
public class RunInfo {

	private String FLATITUDE;
	private String FLONGITUDE;

	public String getFLATITUDE() {
		return FLATITUDE;
	}

	public void setFLATITUDE(String FLATITUDE) {
		this.FLATITUDE = FLATITUDE;
	}

	public String getFLONGITUDE() {
		return FLONGITUDE;
	}

	public void setFLONGITUDE(String FLONGITUDE) {
		this.FLONGITUDE = FLONGITUDE;
	}
}
