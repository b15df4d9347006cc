/*
 * Carries one goods item for a browsing-history list: identity, display text, prices, shop key and
 * address, coordinates, image, and three integer fields. It has the same item fields as GoodsBean
 * but lacks geodist and info_startTime, and adds has_detail. All state is set through the
 * positional constructor or the setters, which store values as given without validation.
 */
package com.drarivik.aroundfood.entity;

public class BrowseHistoryGoodsBean extends BaseBean {

	private String info_url_md5;// 商品唯一标识
	private String info_loc;// 图片加载源
	private String info_website;// 购买网址
	private String info_title;// 商品标题名字
	/**
	 * Prices are kept as strings, so any arithmetic or comparison needs the caller to parse them
	 * first; the bean does not format or check them.
	 */
	private String info_price;// 商品券价格
	private String info_value;// 商品价值
	private String info_name;// 商品名称
	private String info_seller;// 从商品信息找店家的标识
	private String info_addres;// 店址
	/**
	 * Stored as plain doubles with no range check; a bean built with the no-argument constructor
	 * reports 0.0 for both until they are set.
	 */
	private double lat;// 纬度
	private double lng;// 经度
	private String info_img;// 图片地址
	private int info_reservation;// 是否预约
	private int info_bought;// 已售数量
	/**
	 * An int rather than a boolean, so the bean accepts any value; it is 0 until set.
	 */
	private int has_detail;// 是否有详情

	public BrowseHistoryGoodsBean() {
		super();
	}

	/**
	 * Arguments are positional and many share a type: nine Strings, then lat and lng, then the
	 * image String, then three ints. Swapping two arguments of the same type compiles without
	 * error and stores the values in the wrong fields.
	 */
	public BrowseHistoryGoodsBean(String info_url_md5, String info_loc,
			String info_website, String info_title, String info_price,
			String info_value, String info_name, String info_seller,
			String info_addres, double lat, double lng, String info_img,
			int info_reservation, int info_bought, int has_detail) {
		super();
		this.info_url_md5 = info_url_md5;
		this.info_loc = info_loc;
		this.info_website = info_website;
		this.info_title = info_title;
		this.info_price = info_price;
		this.info_value = info_value;
		this.info_name = info_name;
		this.info_seller = info_seller;
		this.info_addres = info_addres;
		this.lat = lat;
		this.lng = lng;
		this.info_img = info_img;
		this.info_reservation = info_reservation;
		this.info_bought = info_bought;
		this.has_detail = has_detail;
	}

	public String getInfo_value() {
		return info_value;
	}

	public void setInfo_value(String info_value) {
		this.info_value = info_value;
	}

	public int getInfo_reservation() {
		return info_reservation;
	}

	public void setInfo_reservation(int info_reservation) {
		this.info_reservation = info_reservation;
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

	public int getInfo_bought() {
		return info_bought;
	}

	public void setInfo_bought(int info_bought) {
		this.info_bought = info_bought;
	}

	public int getHas_detail() {
		return has_detail;
	}

	public void setHas_detail(int has_detail) {
		this.has_detail = has_detail;
	}

}
