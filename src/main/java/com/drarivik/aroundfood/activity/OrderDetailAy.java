/*
 * Shows the details of one order that the launching Intent carries as a serialized OrderBean under
 * the "order" key. onCreate reads the bean, then initViews binds the widgets and makes this
 * activity the click listener for the back button, the shop block and the phone text, and initData
 * copies the bean's fields into them. The order field is shared by initData and the click
 * handlers. Back closes the screen, the shop block opens ShopDetailAy, and the phone text passes
 * the coupon phone number to Tools.call.
 */
package com.drarivik.aroundfood.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.OrderBean;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailAy extends Activity implements OnClickListener {
	ScrollView scroll;
	Button back;
	RelativeLayout shopLayout;
	ImageView img;
	ImageView shopFlagImg;
	TextView shopNameText;
	TextView shopTitleText;
	TextView shopPriceText;
	TextView shopDiscountPriceText;
	TextView orderStatusText;
	TextView orderTimeText;
	TextView orderNumText;
	TextView orderSumPriceText;
	TextView orderCouponText;
	TextView orderPhoneText;
	TextView orderEndTimeText;
	OrderBean order;
	/**
	 * Shared Universal Image Loader instance; displayImage loads the order's image URL into img
	 * without blocking onCreate.
	 */
	ImageLoader mImageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews calls findViewById, and initViews must run
		// before initData because initData writes into the widgets it finds.
		setContentView(R.layout.order_detail);
		order = (OrderBean) getIntent().getSerializableExtra("order");
		System.out.println("order=="+order.getInfo_title());
		initViews();
		initData();
	}

	private void initViews() {
		back = (Button) findViewById(R.id.back);
		scroll = (ScrollView) findViewById(R.id.scroll);
		shopLayout = (RelativeLayout) findViewById(R.id.shop_layout);
		img = (ImageView) findViewById(R.id.img);
		shopFlagImg = (ImageView) findViewById(R.id.home_goods_flag);
		shopNameText = (TextView) findViewById(R.id.shop_name);
		shopTitleText = (TextView) findViewById(R.id.shop_title);
		shopPriceText = (TextView) findViewById(R.id.shop_price);
		shopDiscountPriceText = (TextView) findViewById(R.id.shop_discount_price);
		orderStatusText = (TextView) findViewById(R.id.order_status);
		orderTimeText = (TextView) findViewById(R.id.order_time);
		orderNumText = (TextView) findViewById(R.id.order_num);
		orderSumPriceText = (TextView) findViewById(R.id.order_sum_price);
		orderCouponText = (TextView) findViewById(R.id.order_coupon);
		orderPhoneText = (TextView) findViewById(R.id.order_phone);
		orderEndTimeText = (TextView) findViewById(R.id.order_spend_endtime);

		back.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		orderPhoneText.setOnClickListener(this);
	}

	private void initData() {
		if (order != null) {
			// The scroll view is made visible only here, so with no order it keeps the visibility
			// the layout gives it.
			scroll.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(order.getInfo_img(), img);
			// Only a reservation value of exactly 1 shows the flag image; any other value hides
			// it.
			if(order.getInfo_reservation() == 1){
				shopFlagImg.setVisibility(View.VISIBLE);
			}else{
				shopFlagImg.setVisibility(View.GONE);
			}
			shopNameText.setText(order.getInfo_seller());
			shopTitleText.setText(order.getInfo_website()+" | "+order.getInfo_title());
			shopPriceText.setText("¥ "+order.getInfo_price());
			// The second price is shown struck through, next to the plain first price.
			shopDiscountPriceText.setText("¥ "+order.getInfo_value());
			shopDiscountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			int status = order.getOrder_status();
			// Codes 0, 1 and 2 each pick a fixed status label; any other code leaves the status
			// text as the layout set it.
			switch(status){
			case 0:
				orderStatusText.setText("订单状态：未消费");
				break;
			case 1:
				orderStatusText.setText("订单状态：已消费");
				break;
			case 2:
				orderStatusText.setText("订单状态：已取消");
				break;
			}
			orderTimeText.setText("下单时间："+order.getOrder_create_time());
			orderNumText.setText("数量："+order.getOrder_goods_sum());
			orderSumPriceText.setText("总价："+order.getOrder_sum_price());
			orderCouponText.setText(order.getOrder_coupon_info());
			orderPhoneText.setText(order.getOrder_coupon_phone());
			// The phone number is underlined because tapping it triggers a call through onClick.
			orderPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			orderEndTimeText.setText("过期时间："+order.getInfo_spend_endtime());
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on view id; these are the three views registered in initViews.
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.shop_layout:
			startShopDetail();
			break;
		case R.id.order_phone:
			Tools.call(this, order.getOrder_coupon_phone());
			break;
		}
	}
	private void startShopDetail(){
		// With no order nothing starts; otherwise the order's url key travels to ShopDetailAy
		// under the "url" extra.
		if(order != null){
			Intent intent = new Intent();
			intent.putExtra("url",order.getInfo_url_md5());
			intent.setClass(this,ShopDetailAy.class);
			startActivity(intent);
		}
	}

}
