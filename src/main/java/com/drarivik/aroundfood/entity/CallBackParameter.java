/*
 * Plain holder of msgid, action, did, net and version: the ints read 0 and the strings null until
 * their setters run, and nothing checks their values.
 */
package com.drarivik.aroundfood.entity;

public class CallBackParameter {
	private int msgid;
	private int action;
	private String did;
	private int net;
	private String version;

	public CallBackParameter() {
		super();
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getNet() {
		return net;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
