/*
 * Plain holder of did, pid, pname and sign strings, each null until its setter runs; no value is
 * checked or derived here.
 */
package com.drarivik.aroundfood.entity;

public class CountBean {
	private String did;
	private String pid;
	private String pname;
	private String sign;

	public CountBean() {
		super();
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
