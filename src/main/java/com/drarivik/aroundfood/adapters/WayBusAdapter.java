/*
 * Binds a list of bus route results to rows of the way_look_item layout, one row per BusPath.
 * getView recycles rows through a ViewHolder stored as the view tag. It fills each row with a
 * two-digit index, the path's distance with a unit suffix, and the bus lines of its steps, passed
 * through Tools.showBusLine and joined in step order.
 */
package com.drarivik.aroundfood.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.tools.Tools;

import java.util.List;

/**
 * 乘坐公交路线适配器
 */
public class WayBusAdapter extends BaseAdapter{

	List<BusPath> list;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Keeps the caller's list itself, so getCount and getView read whatever it holds when the list
	 * view next asks.
	 */
	public WayBusAdapter(Context mContext, List<BusPath> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.way_look_item, null);
			holder = new ViewHolder();
			holder.postitonPath = (TextView) convertView.findViewById(R.id.position_text);
			holder.busLine = (TextView) convertView.findViewById(R.id.bus_line_text);
			holder.busDistance = (TextView) convertView.findViewById(R.id.bus_distance_text);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		BusPath bp = list.get(position);
		// Pads to two digits: position 0 shows 01, position 8 shows 09, and position 9 shows 10.
		if(position < 9){
			holder.postitonPath.setText("0" + (position + 1));
		} else{
			holder.postitonPath.setText((position + 1) + "");
		}
		String strDistance = Tools.showDistance(bp.getDistance());
		// The unit is chosen on the raw distance, not on the formatted string: 850 gets m and 1200
		// gets 公里.
		if(Double.valueOf(bp.getDistance()) < 1000){
			holder.busDistance.setText(strDistance + " m");
		} else{
			holder.busDistance.setText(strDistance + " 公里");
		}
		StringBuffer busLine = new StringBuffer();
		List<BusStep> busSteps = bp.getSteps();
		for(int j = 0; j < busSteps.size(); j++){
			BusStep busStep = busSteps.get(j);
			// Steps with no bus line add nothing to the joined text.
			if((busStep.getBusLine() != null)){
				String line = Tools.showBusLine(mContext, busStep.getBusLine().toString());
				busLine.append(line);
				if(j != busSteps.size() - 2){
					busLine.append(" -> ");
				}
			}
		}
		holder.busLine.setText(busLine);
		return convertView;
	}
	static class ViewHolder{
		TextView postitonPath;//位置
		TextView busLine;//路线
		TextView busDistance;//距离
	}
	
}
