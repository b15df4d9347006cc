/* Stand-in for the push server's client (GoPush): one message of this device's queue. */
package com.ks.gopush.cli;

public class ClientMessage {

	private final String msg;
	private final long mid;
	private final long gid;

	public ClientMessage(String msg, long mid, long gid) {
		this.msg = msg;
		this.mid = mid;
		this.gid = gid;
	}

	public String getMsg() {
		return msg;
	}

	public long getMid() {
		return mid;
	}

	public long getGid() {
		return gid;
	}

	/** a message sent to this key alone */
	public boolean isPrivate() {
		return gid == 0;
	}
}
