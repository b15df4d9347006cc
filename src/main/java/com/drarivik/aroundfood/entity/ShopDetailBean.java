/*
 * Mutable record of one location's details. It holds strings for seller, phone, address, range,
 * opening time, traffic information and two identifiers. It also holds two coordinate pairs
 * (shopcoordslat/shopcoordslng and info_lat/info_lng) and a geodist, each with a plain getter and
 * setter. Values enter through the thirteen-argument constructor or the setters and come back
 * unchanged.
 */
package com.drarivik.aroundfood.entity;

public class ShopDetailBean {
	private String infourlmd5;
	private String shopseller;
	private String shopphone;
	private String shopaddress;
	private double shopcoordslat;
	private double shopcoordslng;
	private String shoprange;
	private String opentime;
	private String trafficinfo;
	private String shopdpshopid;
	private double info_lat;
	/**
	 * Two separate coordinate pairs are held, and nothing here ties geodist to either of them. It
	 * is only as current as whoever last set it.
	 */
	private double info_lng;
	private double geodist;
	
	/**
	 * Strings start null and doubles start at 0.0, so an unset location reads as 0.0, 0.0 rather
	 * than as missing.
	 */
	public ShopDetailBean() {
		super();
	}

	/**
	 * Arguments are assigned by position across eight String and five double parameters. Passing
	 * shopcoordslng before shopcoordslat still compiles and stores the two transposed.
	 */
	public ShopDetailBean(String infourlmd5, String shopseller,
			String shopphone, String shopaddress, double shopcoordslat,
			double shopcoordslng, String shoprange, String opentime,
			String trafficinfo, String shopdpshopid, double info_lat,
			double info_lng, double geodist) {
		super();
		this.infourlmd5 = infourlmd5;
		this.shopseller = shopseller;
		this.shopphone = shopphone;
		this.shopaddress = shopaddress;
		this.shopcoordslat = shopcoordslat;
		this.shopcoordslng = shopcoordslng;
		this.shoprange = shoprange;
		this.opentime = opentime;
		this.trafficinfo = trafficinfo;
		this.shopdpshopid = shopdpshopid;
		this.info_lat = info_lat;
		this.info_lng = info_lng;
		this.geodist = geodist;
	}

	public String getInfourlmd5() {
		return infourlmd5;
	}

	public void setInfourlmd5(String infourlmd5) {
		this.infourlmd5 = infourlmd5;
	}

	public String getShopseller() {
		return shopseller;
	}

	public void setShopseller(String shopseller) {
		this.shopseller = shopseller;
	}

	public String getShopphone() {
		return shopphone;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public double getShopcoordslat() {
		return shopcoordslat;
	}

	public void setShopcoordslat(double shopcoordslat) {
		this.shopcoordslat = shopcoordslat;
	}

	public double getShopcoordslng() {
		return shopcoordslng;
	}

	public void setShopcoordslng(double shopcoordslng) {
		this.shopcoordslng = shopcoordslng;
	}

	public String getShoprange() {
		return shoprange;
	}

	public void setShoprange(String shoprange) {
		this.shoprange = shoprange;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getTrafficinfo() {
		return trafficinfo;
	}

	public void setTrafficinfo(String trafficinfo) {
		this.trafficinfo = trafficinfo;
	}

	public String getShopdpshopid() {
		return shopdpshopid;
	}

	public void setShopdpshopid(String shopdpshopid) {
		this.shopdpshopid = shopdpshopid;
	}

	public double getInfo_lat() {
		return info_lat;
	}

	public void setInfo_lat(double info_lat) {
		this.info_lat = info_lat;
	}

	public double getInfo_lng() {
		return info_lng;
	}

	public void setInfo_lng(double info_lng) {
		this.info_lng = info_lng;
	}

	public double getGeodist() {
		return geodist;
	}

	public void setGeodist(double geodist) {
		this.geodist = geodist;
	}

}
