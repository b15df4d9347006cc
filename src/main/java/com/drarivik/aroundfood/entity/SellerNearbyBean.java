/*
 * Mutable record with sixteen fields: text fields, a product_count, an info_reservation int, a
 * geodist and a lat/lng pair as doubles, min and max prices as strings, and a list of GoodsBean.
 * Each field has one plain getter and one plain setter, with no logic between them. An instance is
 * either built empty and filled through the setters, or filled in one step by the all-fields
 * constructor. Neither path checks or converts anything, so a reader gets back exactly what a
 * caller put in.
 */
package com.drarivik.aroundfood.entity;

import java.util.List;

public class SellerNearbyBean extends BaseBean{
	private String info_url_md5;                        
	private String info_loc;
	private String info_website;
	private String info_title;                        
	private String info_name;
	private String info_seller;
	private int product_count;                        
	/**
	 * geodist is stored as given and is not computed from lat and lng here, so the three can
	 * disagree if they are set separately.
	 */
	private double geodist;
	private double lat;
	private double lng;
	private String info_img;
	private int info_reservation;
	private String info_category_name;             
	/**
	 * Both prices are strings, so ordering them needs parsing: compared as text, "9" sorts after
	 * "10". Nothing checks that min_price is not above max_price.
	 */
	private String max_price;                      
	private String min_price;
	private List<GoodsBean> shops;
	
	
	/**
	 * After this constructor every String and the shops list are null and the numeric fields are 0
	 * or 0.0, so readers must handle null until the setters have run.
	 */
	public SellerNearbyBean() {
	}
	
	public SellerNearbyBean(String info_url_md5, String info_loc,
			String info_website, String info_title, String info_name,
			String info_seller, int product_count, double geodist, double lat,
			double lng, String info_img, int info_reservation,
			String info_category_name, String max_price, String min_price,
			List<GoodsBean> shops) {
		// super() runs BaseBean's no-argument constructor before any field here is assigned.
		super();
		this.info_url_md5 = info_url_md5;
		this.info_loc = info_loc;
		this.info_website = info_website;
		this.info_title = info_title;
		this.info_name = info_name;
		this.info_seller = info_seller;
		this.product_count = product_count;
		this.geodist = geodist;
		this.lat = lat;
		this.lng = lng;
		this.info_img = info_img;
		this.info_reservation = info_reservation;
		this.info_category_name = info_category_name;
		this.max_price = max_price;
		this.min_price = min_price;
		// The list reference is stored, not copied, so later changes to the caller's list show up
		// in this bean.
		this.shops = shops;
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

	public String getInfo_seller() {
		return info_seller;
	}

	public void setInfo_seller(String info_seller) {
		this.info_seller = info_seller;
	}

	public int getProduct_count() {
		return product_count;
	}

	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}

	public double getGeodist() {
		return geodist;
	}

	public void setGeodist(double geodist) {
		this.geodist = geodist;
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

	public String getInfo_img() {
		return info_img;
	}

	public void setInfo_img(String info_img) {
		this.info_img = info_img;
	}

	public int getInfo_reservation() {
		return info_reservation;
	}

	public void setInfo_reservation(int info_reservation) {
		this.info_reservation = info_reservation;
	}

	public String getInfo_category_name() {
		return info_category_name;
	}

	public void setInfo_category_name(String info_category_name) {
		this.info_category_name = info_category_name;
	}

	public String getMax_price() {
		return max_price;
	}

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	/**
	 * Returns the stored list itself, so adding or removing through it changes this bean. It is
	 * null unless a list was set.
	 */
	public List<GoodsBean> getShops() {
		return shops;
	}

	public void setShops(List<GoodsBean> shops) {
		this.shops = shops;
	}

}
