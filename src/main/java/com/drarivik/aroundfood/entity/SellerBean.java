/*
 * Describes one seller: its key, address, distance, coordinates, category, and the list of
 * ShopBean entries it applies to. Fields are set through the constructor or the setters with no
 * checks. The shops list is kept by reference, so later changes to the caller's list show through
 * getShops.
 */
package com.drarivik.aroundfood.entity;

import java.util.List;

/**
 * 用于存储商家基本信息
 */

public class SellerBean extends BaseBean {

	private String info_seller;//商家标识，从商品页跳转商家页使用
	private String info_addres; //商家地址
	/**
	 * An int, unlike the double geodist in GoodsBean and SearchResultBean, so a value such as
	 * 152.8 must be rounded or truncated by the caller before it is stored.
	 */
	private int geodist; //用户位置到商家的距离
	private double lat;
	private double lng;
	private List<ShopBean> shops;//适用商品
	private int category_id2;//商家的分类

	public SellerBean() {
		super();
	}

	public SellerBean(String info_seller, String info_addres, int geodist,
			double lat, double lng, List<ShopBean> shops, int category_id2) {
		super();
		this.info_seller = info_seller;
		this.info_addres = info_addres;
		this.geodist = geodist;
		this.lat = lat;
		this.lng = lng;
		this.shops = shops;
		this.category_id2 = category_id2;
	}

	public String getInfo_seller() {
		return info_seller;
	}

	public void setInfo_seller(String info_seller) {
		this.info_seller = info_seller;
	}

	public String getInfo_addres() {
		return info_addres;
	}

	public void setInfo_addres(String info_addres) {
		this.info_addres = info_addres;
	}

	public int getGeodist() {
		return geodist;
	}

	public void setGeodist(int geodist) {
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

	public List<ShopBean> getShops() {
		return shops;
	}

	public void setShops(List<ShopBean> shops) {
		this.shops = shops;
	}

	public int getCategory_id2() {
		return category_id2;
	}

	public void setCategory_id2(int category_id2) {
		this.category_id2 = category_id2;
	}

}
