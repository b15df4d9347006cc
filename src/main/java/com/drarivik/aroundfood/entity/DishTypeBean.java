/*
 * Category id and name are fixed once constructed, having no setters, while flag can change to
 * move the selection. The no-arg constructor leaves id and name null and flag at "0".
 */
package com.drarivik.aroundfood.entity;

/**
 * A dish category of getCate. flag is "1" for the selected row, "0" otherwise.
 */
public class DishTypeBean extends BaseBean {
	private String category_id;
	private String category_name;
	private String flag = "0";

	public DishTypeBean() {
		super();
	}

	public DishTypeBean(String category_id, String category_name, String flag) {
		super();
		this.category_id = category_id;
		this.category_name = category_name;
		this.flag = flag;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
