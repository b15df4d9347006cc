package com.drarivik.aroundfood.entity;

public class KeyWordsBean {
	/**
	 * time plays no part in equals or hashCode, so names alone decide matches.
	 */
	private String name;
	private String time;
	
	// 两者名称都非空时才按名称比较，否则视为相等
	@Override
	public boolean equals(Object o) {
		boolean isEqual = true;
		if(o!=null){
			KeyWordsBean old = (KeyWordsBean)o;
			if(old.name!=null && !"".equals(old.name)
					&& name!=null && !"".equals(name)){
				isEqual = name.equals(old.name)?true:false;
			}
		}
		return isEqual;
	}
	
	/**
	 * Hashes by name only, so name must be non-null before this object is hashed, for example when
	 * added to a HashSet.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	public KeyWordsBean() {
		super();
	}
	
	public KeyWordsBean(String name) {
		super();
		this.name = name;
	}
	
	public KeyWordsBean(String name, String time) {
		super();
		this.name = name;
		this.time = time;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
}
