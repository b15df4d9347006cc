/*
 * Mutable circle entry. The no-arg constructor leaves flag at "0", while the four-value
 * constructor takes every value as given, including a null flag.
 */
package com.drarivik.aroundfood.entity;

/**
 * A business circle of an area; for the nearby group business_id holds the radius in metres.
 */
public class BusinessBean {
	private String area_id;
	private String business_id;
	private String business_name;
	private String flag = "0";

	public BusinessBean() {
		super();
	}

	public BusinessBean(String area_id, String business_id, String business_name, String flag) {
		super();
		this.area_id = area_id;
		this.business_id = business_id;
		this.business_name = business_name;
		this.flag = flag;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
