/*
 * City record whose id, name and pinyin come from the three-value constructor, while sortLetters
 * and time start null and are set later. pinyin has no setter, so it stays fixed after
 * construction.
 */
package com.drarivik.aroundfood.entity;

/**
 * A city of assets/all_city.txt (city_id, city_name, pinyin); time is kept by the recent-city table.
 */
public class CityBean {
	private String city_id;
	private String city_name;
	private String pinyin;
	/**
	 * CityAdapter reads the first character for grouping, so this must be set and non-empty before
	 * the city is shown there.
	 */
	private String sortLetters;
	private String time;

	public CityBean() {
		super();
	}

	public CityBean(String city_id, String city_name, String pinyin) {
		super();
		this.city_id = city_id;
		this.city_name = city_name;
		this.pinyin = pinyin;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
