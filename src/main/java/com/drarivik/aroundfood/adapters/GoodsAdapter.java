/*
 * Binds nearby goods to the goods_item row: image, seller, purchase count, site and title, two
 * prices, a reservation badge and a distance. Views are reused through the ViewHolder tag, and
 * every field is rewritten on each bind. Images load through the shared ImageLoader instance.
 * Tools formats the count and distance text, and the unit suffix is added here.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseAdapter{

	List<GoodsBean> list;
	LayoutInflater inflater;
	Context mContext;
	ImageLoader mImageLoader;
	
	public GoodsAdapter(Context context, List<GoodsBean> list){
		mContext = context;
		this.list = list;
		mImageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if ( view == null ){
			view = inflater.inflate(R.layout.goods_item, null);
			holder = new ViewHolder();
			
			holder.img = (ImageView)view.findViewById(R.id.img);
			holder.flagImg = (ImageView)view.findViewById(R.id.home_goods_flag);
			holder.bought = (TextView)view.findViewById(R.id.shop_bought);
			holder.name = (TextView)view.findViewById(R.id.shop_name);
			holder.title = (TextView)view.findViewById(R.id.shop_title);
			holder.price = (TextView)view.findViewById(R.id.shop_price);
			holder.discountPrice = (TextView)view.findViewById(R.id.shop_discount_price);
			holder.distance = (TextView)view.findViewById(R.id.shop_distance);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		GoodsBean good = list.get(position);
		int bought = good.getInfo_bought();
		
		mImageLoader.displayImage(good.getInfo_img(), holder.img);
		holder.name.setText(good.getInfo_seller());
		
		// Counts from 10000 up are passed as a double to Tools.showBought and get 万人; the rounding
		// step leaves a count such as 20000 as 20000.0. Smaller counts are printed raw with 人.
		if( bought >= 10000 ){
			double sum = Math.round(bought*10)/10.0;
			String result = Tools.showBought(sum);
			holder.bought.setText(result + "万人");
		} else {
			holder.bought.setText(bought + "人");
		}
				
		holder.title.setText(good.getInfo_website() + " | " + good.getInfo_title());
		holder.price.setText("¥ " + good.getInfo_price());
		holder.discountPrice.setText("¥ " + good.getInfo_value());
		// Replaces the paint's flags with strike-through to cross out the second price.
		holder.discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Only a value of exactly 1 shows the reservation badge.
		if( good.getInfo_reservation() == 1 ){
			holder.flagImg.setVisibility(View.VISIBLE);
		} else {
			holder.flagImg.setVisibility(View.GONE);
		}
		
		double distance = good.getGeodist();
		String strDistance = Tools.showDistance(distance);
		// The suffix is chosen from the raw value before formatting: 999.5 gives " m" and 1000
		// gives " km", whatever text Tools.showDistance returned.
		if( distance < 1000 ){
			holder.distance.setText(strDistance + " m");
		}else{
			holder.distance.setText(strDistance + " km");
		}
		
		return view;
	}
	
	static class ViewHolder{
		ImageView img, flagImg;
		TextView bought, name, title, price, discountPrice, distance;
	}

}
