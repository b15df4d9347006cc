/*
 * Holds one purchase order as flat data: the goods fields shared with the other item beans,
 * after-sale details, and the order's price, quantity, timestamps, coupon data and status. It
 * implements Serializable, so instances can be written with Java object serialization and passed
 * where a Serializable is required. Nothing is computed: totals, status and times are only what
 * the constructor or setters received, and no field is checked against another.
 */
package com.drarivik.aroundfood.entity;

import java.io.Serializable;

public class OrderBean extends BaseBean implements Serializable{

	private String info_url_md5;// 商品唯一标识
	private String info_loc;// 图片加载源
	private String info_website;// 购买网址
	private String info_title;// 商品标题名字
	private String info_price;// 商品券价格
	private String info_value;// 商品价值
	private String info_name;// 商品名称
	private String info_seller;// 从商品信息找店家的标识
	private String info_addres;// 店址
	/**
	 * Coordinates are doubles that are 0.0 when unset; no range check is made.
	 */
	private double lat;// 纬度
	private double lng;// 经度
	private String info_img;// 图片地址
	private int info_reservation;// 是否预约
	private int info_bought;// 已售数量
	
	private String wap_orderurl;//查看我的订单
	private String info_spend_endtime;//去消费截止时间
	/**
	 * An int with no range check; it is 0 when the no-argument constructor is used.
	 */
	private int is_refund_supported;//是否支持退款
	private String info_tip;//温馨提示
	/**
	 * The only monetary field held as a double; the other amounts are strings, so mixing them in
	 * arithmetic needs parsing first.
	 */
	private double info_rebate;//可返利金额（单位：元）
	
	/**
	 * order_price, order_goods_sum and order_sum_price are stored independently. The bean never
	 * computes the total, so a total of "25.00" for a price of "12.50" and a count of 2 holds only
	 * if the caller set it that way.
	 */
	private String order_price;//单价（单位：元）
	private int order_goods_sum;//订单套餐数
	private String order_sum_price;//订单总金额（单位：元）
	private String order_create_time;//订单创建时间
	private String order_coupon_info;//券信息
	private String order_coupon_phone;//券密码
	/**
	 * An int status with no constant set or range check in this class; any value is accepted, and
	 * it is 0 until set.
	 */
	private int order_status;//订单状态
	
	public OrderBean() {
		super();
	}

	/**
	 * Takes all 26 fields in declaration order. Long runs share a type, such as the nine leading
	 * Strings and the four Strings from order_sum_price to order_coupon_phone, so a swapped
	 * argument compiles and lands in the wrong field.
	 */
	public OrderBean(String info_url_md5, String info_loc,
			String info_website, String info_title, String info_price,
			String info_value, String info_name, String info_seller,
			String info_addres, double lat, double lng, String info_img,
			int info_reservation, int info_bought, String wap_orderurl,
			String info_spend_endtime, int is_refund_supported,
			String info_tip, double info_rebate, String order_price,
			int order_goods_sum, String order_sum_price,
			String order_create_time, String order_coupon_info,
			String order_coupon_phone, int order_status) {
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
		this.wap_orderurl = wap_orderurl;
		this.info_spend_endtime = info_spend_endtime;
		this.is_refund_supported = is_refund_supported;
		this.info_tip = info_tip;
		this.info_rebate = info_rebate;
		this.order_price = order_price;
		this.order_goods_sum = order_goods_sum;
		this.order_sum_price = order_sum_price;
		this.order_create_time = order_create_time;
		this.order_coupon_info = order_coupon_info;
		this.order_coupon_phone = order_coupon_phone;
		this.order_status = order_status;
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

	/**
	 * Returned as stored; the bean does not check that it is a well-formed URL.
	 */
	public String getWap_orderurl() {
		return wap_orderurl;
	}

	public void setWap_orderurl(String wap_orderurl) {
		this.wap_orderurl = wap_orderurl;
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

	public String getInfo_tip() {
		return info_tip;
	}

	public void setInfo_tip(String info_tip) {
		this.info_tip = info_tip;
	}

	/**
	 * Returned as a double, so display code may see binary rounding; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	public double getInfo_rebate() {
		return info_rebate;
	}

	public void setInfo_rebate(double info_rebate) {
		this.info_rebate = info_rebate;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	/**
	 * The count as given; zero or negative values are accepted.
	 */
	public int getOrder_goods_sum() {
		return order_goods_sum;
	}

	public void setOrder_goods_sum(int order_goods_sum) {
		this.order_goods_sum = order_goods_sum;
	}

	public String getOrder_sum_price() {
		return order_sum_price;
	}

	public void setOrder_sum_price(String order_sum_price) {
		this.order_sum_price = order_sum_price;
	}


	/**
	 * Kept as a string with no parsing, so its format is whatever the caller supplied.
	 */
	public String getOrder_create_time() {
		return order_create_time;
	}

	public void setOrder_create_time(String order_create_time) {
		this.order_create_time = order_create_time;
	}

	public String getOrder_coupon_info() {
		return order_coupon_info;
	}

	public void setOrder_coupon_info(String order_coupon_info) {
		this.order_coupon_info = order_coupon_info;
	}

	public String getOrder_coupon_phone() {
		return order_coupon_phone;
	}

	public void setOrder_coupon_phone(String order_coupon_phone) {
		this.order_coupon_phone = order_coupon_phone;
	}

	public int getOrder_status() {
		return order_status;
	}

	/**
	 * Accepts any int; callers own the meaning of each status and any valid transitions between
	 * them.
	 */
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

}
