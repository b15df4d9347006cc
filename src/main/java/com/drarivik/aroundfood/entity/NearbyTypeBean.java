package com.drarivik.aroundfood.entity;

/**
 * A sort order: name is the API order code, sortType its label.
 */
public class NearbyTypeBean {
	private String name;
	private String sortType;
	private String flag = "0";

	public NearbyTypeBean() {
		super();
	}

	public NearbyTypeBean(String name, String sortType, String flag) {
		super();
		this.name = name;
		this.sortType = sortType;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public String getSortType() {
		return sortType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
