/*
 * Holds one area: id, name, the list of BusinessBean entries under it, and a string selection
 * flag. The list is stored by reference in both the constructor and the setter, so later edits to
 * the caller's list show through the getter.
 */
package com.drarivik.aroundfood.entity;

import java.util.List;

public class AreaBean extends BaseBean{
	private String area_id;
	private String area_name;
	private List<BusinessBean> businesslist;
	/**
	 * Defaults to "0" for the no-argument constructor; the four-argument constructor overwrites it
	 * with whatever is passed, even null.
	 */
	private String flag = "0";//标志位，0为未选中，1为选中
	
	public AreaBean() {
		super();
	}

	public AreaBean(String area_id, String area_name,
			List<BusinessBean> businesslist, String flag) {
		super();
		this.area_id = area_id;
		this.area_name = area_name;
		this.businesslist = businesslist;
		this.flag = flag;
	}

	public String getArea_id() {
		return area_id;
	}


	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getArea_name() {
		return area_name;
	}


	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}


	public List<BusinessBean> getBusinesslist() {
		return businesslist;
	}


	public void setBusinesslist(List<BusinessBean> businesslist) {
		this.businesslist = businesslist;
	}

}
