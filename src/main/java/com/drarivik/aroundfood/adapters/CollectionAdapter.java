/*
 * Binds collected goods, held as BrowseHistoryGoodsBean, into the browse_history_item row layout.
 * Each bind fills the image, seller, site and title, both prices, a reservation badge, a detail
 * marker and a plain purchase count. Views are reused through the ViewHolder tag, and images come
 * from the shared ImageLoader instance.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * 收藏适配器
 * */
public class CollectionAdapter extends BaseAdapter  {

	LayoutInflater inflater;
	List<BrowseHistoryGoodsBean> list;
	Context mContext;
	ImageLoader mImageLoader; 
	
	public CollectionAdapter(Context context, List<BrowseHistoryGoodsBean> list) {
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
			// This adapter also looks up shop_has_detail, which the browse-history adapter leaves
			// untouched in the same layout.
			holder.hasDetail = (TextView)view.findViewById(R.id.shop_has_detail);
			holder.title = (TextView)view.findViewById(R.id.shop_title);
			holder.price = (TextView)view.findViewById(R.id.shop_price);
			holder.discountPrice = (TextView)view.findViewById(R.id.shop_discount_price);
			holder.bought = (TextView)view.findViewById(R.id.shop_bought);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();			
		}
		
		BrowseHistoryGoodsBean good = list.get(position);
		
		mImageLoader.displayImage(good.getInfo_img(), holder.img);
		holder.name.setText(good.getInfo_seller());
		holder.title.setText(good.getInfo_website() + " | " + good.getInfo_title());
		holder.price.setText("¥ " + good.getInfo_price());
		holder.discountPrice.setText("¥ "+ good.getInfo_value());
		// Replaces the paint's flag set with strike-through to cross out the second price. This is
		// repeated on every bind because rows are recycled.
		holder.discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	
		int flag = good.getInfo_reservation();
		int has_detail = good.getHas_detail();
		if( flag == 1 ){
			holder.flagImg.setVisibility(View.VISIBLE);
		}else{
			holder.flagImg.setVisibility(View.GONE);
		}
		// The marker works the reverse way from the badge: it is hidden when has_detail is 1 and
		// shown for any other value, including 0.
		if(has_detail == 1){
			holder.hasDetail.setVisibility(View.GONE);
		}else{
			holder.hasDetail.setVisibility(View.VISIBLE);
		}
		
		// Counts are never folded into 万 units here: 12345 shows as "12345 人", with a space before
		// the unit.
		holder.bought.setText(good.getInfo_bought() + " 人");
		
		return view;
	}
	
	static class ViewHolder {
		ImageView img, flagImg;
		TextView name, hasDetail, title, price, discountPrice, bought;
	}

}
