/*
 * Holder of a reply's err code and msg; err reads 0 and msg null until set.
 */
package com.drarivik.aroundfood.entity;

public class FeedBackBean {
	private int err;
	private String msg;

	public FeedBackBean() {
		super();
	}

	public int getErr() {
		return err;
	}

	public void setErr(int err) {
		this.err = err;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
