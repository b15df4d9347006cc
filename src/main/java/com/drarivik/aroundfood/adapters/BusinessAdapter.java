/*
 * Lists BusinessBean names as clickable rows and marks one as selected through each bean's string
 * flag. A click broadcasts the clicked index under one of two actions, chosen by the constructor's
 * boolean. It then rewrites every bean's flag in the shared list and calls notifyDataSetChanged,
 * so each row repaints its text colour.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.entity.BusinessBean;

import java.util.List;

public class BusinessAdapter extends BaseAdapter{

	List<BusinessBean> list;
	LayoutInflater inflater;
	Context mContext;
	/**
	 * When true, clicks send MAIN_BUSINESS_GET_ACTION; when false, they send
	 * RESULT_BUSINESS_GET_ACTION.
	 */
	boolean isMain;
	
	public BusinessAdapter( Context context, List<BusinessBean> list, boolean b){
		mContext = context;
		this.list = list;
		isMain = b;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null ){
			view = inflater.inflate(R.layout.tab_menu_business_item, null);
			holder = new ViewHolder();
			
			holder.name = (TextView)view.findViewById(R.id.title);	
					
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();			
		}
		
		BusinessBean buss = list.get(position);
		holder.name.setText(buss.getBusiness_name());
		// The listener is replaced on every bind, so a recycled row reports the position it
		// currently shows.
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( isMain ){
					Intent intent = new Intent(Constant.MAIN_BUSINESS_GET_ACTION);
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
				}else{
					Intent intent = new Intent(Constant.RESULT_BUSINESS_GET_ACTION);
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
				}		
				
				// Runs after the broadcast. Afterwards only the clicked bean can hold a non-"0"
				// flag: it goes from "0" to "1" or keeps any other value, and all others are set
				// to "0".
				for( int i = 0; i < list.size(); i++ ){
					BusinessBean hashMap = list.get(i);
					if( i == position ){
						if( hashMap.getFlag().equals("0") ){
							hashMap.setFlag("1");
						}	
					}else{
						hashMap.setFlag("0");
					}
				}
				
				notifyDataSetChanged();
			}
		});
		
		BusinessBean ab = list.get(position);
		// Only the text colour marks the selection here. Flags must be non-null or equals throws.
		if( ab.getFlag().equals("0")){
			holder.name.setTextColor(mContext.getResources().getColor(R.color.home_pop_item_text_bg));	
		}else{
			holder.name.setTextColor(mContext.getResources().getColor(R.color.home_map_text_bg));
		}
		
		return view;
	}
	
	static class ViewHolder{
		TextView name;
	}

}
