/*
 * Shows dish categories as selectable rows and announces the chosen category by broadcast. A click
 * rewrites the string flags of every bean in the shared list so that only the clicked one can be
 * selected. It then calls notifyDataSetChanged and sends the clicked index under an action picked
 * by the type field. getView draws each row's look purely from its flag, so the list's flags hold
 * the whole selection state.
 */
package com.drarivik.aroundfood.adapters;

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
import com.drarivik.aroundfood.entity.DishTypeBean;

import java.util.List;

/*
 * 菜单列表
 * */
public class DishTypeAdapter extends BaseAdapter{

	Context mContext;
	List<DishTypeBean> list;
	LayoutInflater inflater;
	int type = 1;                                                   //1:首页，2：列表，3：地图
	
	/**
	 * type is kept as given. Values other than 1, 2 or 3 are accepted, but then clicks send no
	 * broadcast.
	 */
	public DishTypeAdapter( Context context, List<DishTypeBean> list, int type ){
		mContext = context;
		this.list = list;
		this.type = type;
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
			view = inflater.inflate(R.layout.tab_menu_item, null);
			holder = new ViewHolder();
			
			holder.layout = (LinearLayout)view.findViewById(R.id.layout);
			holder.lineRed = (TextView)view.findViewById(R.id.line_red);
			holder.name = (TextView)view.findViewById(R.id.title);	
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();			
		}
		
		DishTypeBean nt = list.get(position);
		holder.name.setText(nt.getCategory_name());	
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The clicked row goes from "0" to "1", or keeps a flag that is already not "0";
				// all other rows become "0". Each flag must be non-null.
				for( int i = 0; i < list.size(); i++){
					DishTypeBean hashMap = list.get(i);
					if( i == position ){
						if( hashMap.getFlag().equals("0") ){
							hashMap.setFlag("1");
						}	
					}else{
						hashMap.setFlag("0");
					}
				}
				
				notifyDataSetChanged();
				
				// Each case sends the same "position" extra under its own action. With no default
				// branch, an unknown type ends the click after the repaint.
				switch(type){
				case 1:
					Intent intent = new Intent(Constant.MAIN_DISH_GET_ACTION);
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
					break;
				case 2:
					Intent intent2 = new Intent(Constant.RESULT_DISH_GET_ACTION);
					intent2.putExtra("position", position);
					mContext.sendBroadcast(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(Constant.MAP_DISH_GET_ACTION);
					intent3.putExtra("position", position);
					mContext.sendBroadcast(intent3);
					break;
				}
			}
		});
	
		DishTypeBean ab = list.get(position);
		// A flag other than "0" shows the selected style: highlight text, divider background and
		// the visible red line.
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
