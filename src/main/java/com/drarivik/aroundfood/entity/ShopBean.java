/*
 * Mutable record with twenty-one fields. They hold text such as price, value, address, end time
 * and order URL, a lat/lng pair, and int fields for reservation, bought count, refund support and
 * favorited state. They also hold a double rebate and a list of ShopDetailBean entries. Every
 * field has a plain getter and setter. The two constructors either leave everything at defaults or
 * set every field at once, and no value is validated, converted or derived from another.
 */
package com.drarivik.aroundfood.entity;

import java.util.List;

public class ShopBean {
	private String info_url_md5;
	private String info_loc;
	private String info_img;
	private String info_website;
	private String info_title;
	private String info_name;
	private String info_price;
	private String info_seller;
	private String info_value;
	private double lat;
	private double lng;
	/**
	 * Each ShopDetailBean entry carries its own coordinates and geodist. Nothing here keeps those
	 * in step with this bean's lat and lng.
	 */
	private List<ShopDetailBean> shops;
	private int info_reservation;
	private String info_addres;
	private int info_bought;
	private double info_rebate;
	/**
	 * Kept as a plain string, so no date parsing or comparison happens in this class.
	 */
	private String info_spend_endtime;
	/**
	 * This field, info_reservation and has_favorited all accept any int. No restriction to
	 * particular values is enforced here.
	 */
	private int is_refund_supported;
	private String wap_orderurl;
	private String info_tip;
	private int has_favorited;
	
	/**
	 * Leaves every String and the shops list null and the numbers at 0 or 0.0.
	 */
	public ShopBean() {
		super();
	}

	/**
	 * The parameter order does not follow the field order. info_price comes before info_name,
	 * info_img comes after both, and shops sits between info_rebate and info_spend_endtime.
	 * Because the neighbouring parameters are all String, passing name and price in field order
	 * compiles and silently stores each value in the other field.
	 */
	public ShopBean(String info_url_md5, String info_loc, String info_website,
			String info_title, String info_price, String info_name,
			String info_img, String info_seller, String info_value,
			double lat, double lng, int info_reservation, String info_addres,
			int info_bought, double info_rebate, List<ShopDetailBean> shops,
			String info_spend_endtime, int is_refund_supported,
			String wap_orderurl, String info_tip, int has_favorited) {
		super();
		this.info_url_md5 = info_url_md5;
		this.info_loc = info_loc;
		this.info_img = info_img;
		this.info_website = info_website;
		this.info_title = info_title;
		this.info_name = info_name;
		this.info_price = info_price;
		this.info_seller = info_seller;
		this.info_value = info_value;
		this.lat = lat;
		this.lng = lng;
		this.info_reservation = info_reservation;
		this.info_addres = info_addres;
		this.info_bought = info_bought;
		this.info_rebate = info_rebate;
		// The caller's list reference is stored, not a copy, so the caller and this bean share one
		// list.
		this.shops = shops;
		this.info_spend_endtime = info_spend_endtime;
		this.is_refund_supported = is_refund_supported;
		this.wap_orderurl = wap_orderurl;
		this.info_tip = info_tip;
		this.has_favorited = has_favorited;
	}



	public String getInfo_url_md5() {
		return info_url_md5;
	}

	public void setInfo_url_md5(String info_url_md5) {
		this.info_url_md5 = info_url_md5;
	}


	public String getInfo_loc() {
		return info_loc;
	}

	public void setInfo_loc(String info_loc) {
		this.info_loc = info_loc;
	}

	public String getInfo_img() {
		return info_img;
	}

	public void setInfo_img(String info_img) {
		this.info_img = info_img;
	}

	public String getInfo_website() {
		return info_website;
	}

	public void setInfo_website(String info_website) {
		this.info_website = info_website;
	}

	public String getInfo_title() {
		return info_title;
	}

	public void setInfo_title(String info_title) {
		this.info_title = info_title;
	}

	public String getInfo_name() {
		return info_name;
	}

	public void setInfo_name(String info_name) {
		this.info_name = info_name;
	}

	public String getInfo_price() {
		return info_price;
	}

	public void setInfo_price(String info_price) {
		this.info_price = info_price;
	}

	public String getInfo_seller() {
		return info_seller;
	}

	public void setInfo_seller(String info_seller) {
		this.info_seller = info_seller;
	}
	
	public String getInfo_value() {
		return info_value;
	}

	public void setInfo_value(String info_value) {
		this.info_value = info_value;
	}
	
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}


	/**
	 * Returns the stored list itself, so a caller that modifies it modifies this bean.
	 */
	public List<ShopDetailBean> getShops() {
		return shops;
	}

	public void setShops(List<ShopDetailBean> shops) {
		this.shops = shops;
	}

	public int getInfo_reservation() {
		return info_reservation;
	}

	public void setInfo_reservation(int info_reservation) {
		this.info_reservation = info_reservation;
	}

	public String getInfo_addres() {
		return info_addres;
	}

	public void setInfo_addres(String info_addres) {
		this.info_addres = info_addres;
	}

	public int getInfo_bought() {
		return info_bought;
	}

	public void setInfo_bought(int info_bought) {
		this.info_bought = info_bought;
	}

	public double getInfo_rebate() {
		return info_rebate;
	}

	public void setInfo_rebate(double info_rebate) {
		this.info_rebate = info_rebate;
	}

	public String getInfo_spend_endtime() {
		return info_spend_endtime;
	}

	public void setInfo_spend_endtime(String info_spend_endtime) {
		this.info_spend_endtime = info_spend_endtime;
	}

	public int getIs_refund_supported() {
		return is_refund_supported;
	}

	public void setIs_refund_supported(int is_refund_supported) {
		this.is_refund_supported = is_refund_supported;
	}

	public String getWap_orderurl() {
		return wap_orderurl;
	}

	public void setWap_orderurl(String wap_orderurl) {
		this.wap_orderurl = wap_orderurl;
	}

	public String getInfo_tip() {
		return info_tip;
	}

	public void setInfo_tip(String info_tip) {
		this.info_tip = info_tip;
	}

	public int getHas_favorited() {
		return has_favorited;
	}

	public void setHas_favorited(int has_favorited) {
		this.has_favorited = has_favorited;
	}
	
}
