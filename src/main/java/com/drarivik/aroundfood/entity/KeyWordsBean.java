/*
 * Holds a keyword name and a time string. equals and hashCode use only the name, so beans that
 * share a name but differ in time count as one entry in a HashSet or for List.contains.
 */
package com.drarivik.aroundfood.entity;

public class KeyWordsBean {
	private String name;
	private String time;
	
	// 按名称比较；null 和其他类型的对象都不相等
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o instanceof KeyWordsBean){
			KeyWordsBean old = (KeyWordsBean)o;
			isEqual = name == null ? old.name == null : name.equals(old.name);
		}
		return isEqual;
	}
	
	/**
	 * Hashes by name only; a bean with no name hashes to 0.
	 */
	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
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
	
	/**
	 * Renaming a bean that is already in a hash-based collection changes its hash, so lookups
	 * there may then miss it.
	 */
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
