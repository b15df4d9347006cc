/*
 * Fields set from the update reply; the class comment gives what error 0 and 1 mean.
 */
package com.drarivik.aroundfood.entity;

/**
 * Answer of the update check. error 0: a newer version is in the data; 1: this is the latest.
 */
public class AppUpdateBean {
	/**
	 * Starts at -1, so a bean never filled from a reply reads as neither 0 nor 1.
	 */
	private int error = -1;
	private String msg;
	private String app_id;
	private String app_version;
	private String app_change_log;
	private String download_url;
	/**
	 * Stays "0" unless set; it is a string, so callers compare text, not a number.
	 */
	private String is_force_update = "0";

	public AppUpdateBean() {
		super();
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getApp_change_log() {
		return app_change_log;
	}

	public void setApp_change_log(String app_change_log) {
		this.app_change_log = app_change_log;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getIs_force_update() {
		return is_force_update;
	}

	public void setIs_force_update(String is_force_update) {
		this.is_force_update = is_force_update;
	}
}
