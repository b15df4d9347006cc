/*
 * Binds a list of AreaBean rows to single-line entries and tracks the selected row through each
 * bean's string flag. A click rewrites the flag of every bean in the shared list and calls
 * notifyDataSetChanged, so getView repaints each row from its flag. It then broadcasts the clicked
 * index under one of two actions, chosen by the constructor's boolean. The list is held by
 * reference, so the caller's beans carry these flag changes.
 */
package com.drarivik.aroundfood.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.entity.AreaBean;

import java.util.List;

public class AreaAdapter extends BaseAdapter{

	List<AreaBean> list;
	LayoutInflater inflater;
	Context mContext;
	/**
	 * When true, clicks send MAIN_AREA_GET_ACTION; when false, they send RESULT_AREA_GET_ACTION.
	 */
	boolean isMain;
	
	public AreaAdapter(Context context, List<AreaBean> list, boolean b) {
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
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null ){
			view = inflater.inflate(R.layout.tab_menu_area_item, null);
			holder = new ViewHolder();
			
			holder.layout = (LinearLayout)view.findViewById(R.id.layout);
			holder.lineRed = (TextView)view.findViewById(R.id.line_red);
			holder.name = (TextView)view.findViewById(R.id.title);	
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();			
		}
		
		AreaBean ac = list.get(position);
		System.out.println("AreaBean name==" + ac.getArea_name());
		holder.name.setText(ac.getArea_name());		
		// A new listener is set on every bind, so a recycled row reports the position it now shows
		// rather than the one it was inflated for.
		holder.name.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				System.out.println("AreaAdapter b==========" + isMain);
				// Leaves at most one selected row. The clicked bean goes from "0" to "1", or keeps
				// any other value it already has, and every other bean is reset to "0". Every flag
				// must be non-null or equals throws.
				for( int i = 0; i < list.size(); i++ ){
					AreaBean hashMap = list.get(i);
					if( i == position ){
						if( hashMap.getFlag().equals("0") ){
							hashMap.setFlag("1");
						}	
					}else{
						hashMap.setFlag("0");
					}
				}
				
				notifyDataSetChanged();
				
				if( isMain ){
					Intent intent = new Intent(Constant.MAIN_AREA_GET_ACTION);
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
				}else{
					Intent intent = new Intent(Constant.RESULT_AREA_GET_ACTION);
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
				}
				
			}
		});
		
		AreaBean ab = list.get(position);
		// Any flag other than "0" draws the selected look: highlight text colour, divider
		// background and the visible red line.
		if( ab.getFlag().equals("0")){
			holder.name.setTextColor(mContext.getResources().getColor(R.color.home_pop_item_text_bg));
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.lineRed.setVisibility(View.GONE);
		}else{
			holder.name.setTextColor(mContext.getResources().getColor(R.color.home_map_text_bg));
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.divider_bg));
			holder.lineRed.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	static class ViewHolder{
		TextView name, lineRed;
		LinearLayout layout;
	}

}
