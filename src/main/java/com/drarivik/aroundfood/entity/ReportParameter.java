/*
 * Mutable holder for three strings: appflag, did and version. Each has a getter and setter and
 * stays null until set, and nothing here checks their values.
 */
package com.drarivik.aroundfood.entity;

public class ReportParameter {
	private String appflag;
	private String did;
	private String version;

	public ReportParameter() {
		super();
	}

	public String getAppflag() {
		return appflag;
	}

	public void setAppflag(String appflag) {
		this.appflag = appflag;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
