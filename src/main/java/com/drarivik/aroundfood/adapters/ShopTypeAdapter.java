/*
 * Replaces the inherited row with each shop's name, price, struck-through value and website, using
 * SellerGoodsAdapter's list and inflater. With no holder, each bind looks up the four views again.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.ShopBean;

import java.util.List;

/**
 * 地图信息窗里商家的团购，每行一条
 */
public class ShopTypeAdapter extends SellerGoodsAdapter {

	public ShopTypeAdapter(Context context, List<ShopBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.shop_nearby_item, null);
		}
		ShopBean shop = list.get(position);
		((TextView) view.findViewById(R.id.shop_name)).setText(shop.getInfo_name());
		((TextView) view.findViewById(R.id.shop_min_price)).setText("¥" + shop.getInfo_price());
		TextView value = (TextView) view.findViewById(R.id.shop_max_price);
		value.setText("¥" + shop.getInfo_value());
		// setFlags replaces the whole flag set, so strike-through becomes the only paint flag on
		// this text.
		value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) view.findViewById(R.id.shop_website)).setText(shop.getInfo_website());
		return view;
	}
}
