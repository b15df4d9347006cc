/*
 * Holds an errno code and a message; msg can be set but has no getter.
 */
package com.drarivik.aroundfood.entity;

public class ReportBean {
	private int errno;
	private String msg;

	public ReportBean() {
		super();
	}

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
