/*
 * Pairs a mdFive string with a time string; both are set through the constructor or setters and
 * returned unchanged, with no logic of its own.
 */
package com.drarivik.aroundfood.entity;

public class HistoryMDFive extends BaseBean{
	private String mdFive;
	private String time;
	public HistoryMDFive() {
		super();
	}

	public HistoryMDFive(String mdFive, String time) {
		super();
		this.mdFive = mdFive;
		this.time = time;
	}

	public String getMdFive() {
		return mdFive;
	}

	public void setMdFive(String mdFive) {
		this.mdFive = mdFive;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
