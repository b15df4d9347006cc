/*
 * Binds browse-history goods to rows showing an image, seller, site and title, two prices, a
 * reservation badge and a purchase count. getView reuses recycled rows through the ViewHolder tag
 * and refills every field on each bind, so no value from a previous item survives. Images are
 * fetched through the shared ImageLoader instance.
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
import com.drarivik.aroundfood.entity.BrowseHistoryGoodsBean;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * 浏览历史适配器
 * */
public class BrowseHistoryAdapter extends BaseAdapter{

	LayoutInflater inflater;
	List<BrowseHistoryGoodsBean> list;
	Context mContext;
	ImageLoader mImageLoader; 
	
	public BrowseHistoryAdapter(Context context, List<BrowseHistoryGoodsBean> list) {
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
		if( view == null ){
			view = inflater.inflate(R.layout.browse_history_item, null);
			holder = new ViewHolder();
			
			holder.img = (ImageView)view.findViewById(R.id.img);
			holder.flagImg = (ImageView)view.findViewById(R.id.home_goods_flag);
			holder.name = (TextView)view.findViewById(R.id.shop_name);
			holder.title = (TextView)view.findViewById(R.id.shop_title);
			holder.price = (TextView)view.findViewById(R.id.shop_price);
			holder.discountPrice = (TextView)view.findViewById(R.id.shop_discount_price);
			holder.bought = (TextView)view.findViewById(R.id.shop_bought);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();			
		}
		
		BrowseHistoryGoodsBean good = list.get(position);
		int bought = good.getInfo_bought();
		
		mImageLoader.displayImage(good.getInfo_img(), holder.img);
		holder.name.setText(good.getInfo_seller());
		holder.title.setText(good.getInfo_website() + " | " + good.getInfo_title());
		holder.price.setText("¥ " + good.getInfo_price());
		holder.discountPrice.setText("¥ "+ good.getInfo_value());
		// setFlags replaces the paint's whole flag set with strike-through, which crosses out the
		// second price. It runs on every bind because rows are recycled.
		holder.discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Only a value of exactly 1 shows the badge; any other value hides it.
		if( good.getInfo_reservation() == 1 ){
			holder.flagImg.setVisibility(View.VISIBLE);
		} else {
			holder.flagImg.setVisibility(View.GONE);
		}
		
		// Counts of 10000 or more go through Tools.showBought and get the 万人 suffix; smaller
		// counts are shown raw with 人. For 12345, bought*10 is 123450 in int arithmetic,
		// Math.round returns it unchanged, and dividing by 10.0 gives 12345.0 as the value passed
		// on.
		if( bought >= 10000 ){
			double sum = Math.round(bought*10)/10.0;
			String result = Tools.showBought(sum);
			holder.bought.setText(result + "万人");
		} else {
			holder.bought.setText(bought + "人");
		}
		
		return view;
	}
	
	static class ViewHolder {
		ImageView img, flagImg;
		TextView name, title, price, discountPrice, bought;
	}

}
