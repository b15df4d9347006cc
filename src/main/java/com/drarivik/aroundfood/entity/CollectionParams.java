/*
 * Holds four string parameters, url_md5, time, signature and uid_hash, plus a public appsecret
 * field; unlike the other beans here it does not extend BaseBean.
 */
package com.drarivik.aroundfood.entity;

public class CollectionParams {
	private String uid_hash;
	private String time;
	/**
	 * Public and without accessors, so callers read it directly; no constructor changes it.
	 */
	public String appsecret="APP_SECRET_PLACEHOLDER";
	private String signature;
	private String url_md5;
	
	public CollectionParams() {
		super();
	}

	/**
	 * Parameter order differs from field order, and all four are Strings, so a mix-up compiles.
	 */
	public CollectionParams(String url_md5, String time, String signature,
			String uid_hash) {
		super();
		this.url_md5 = url_md5;
		this.time = time;
		this.signature = signature;
		this.uid_hash = uid_hash;
	}


	public String getUrl_md5() {
		return url_md5;
	}


	public void setUrl_md5(String url_md5) {
		this.url_md5 = url_md5;
	}


	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUid_hash() {
		return uid_hash;
	}

	public void setUid_hash(String uid_hash) {
		this.uid_hash = uid_hash;
	}

	
}
