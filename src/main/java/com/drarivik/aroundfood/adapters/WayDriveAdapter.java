/*
 * Binds driving route results to way_look_item rows, one row per DrivePath, using the same three
 * text views as the bus list. Each row shows a two-digit index and the distance, with m or 公里
 * chosen on the raw value. It also shows a 途径 line naming roads taken from the path's steps in
 * order.
 */
package com.drarivik.aroundfood.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.tools.Tools;

import java.util.List;

/**
 * 驾车路线适配器
 */
public class WayDriveAdapter extends BaseAdapter{

	List<DrivePath> list;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Holds the given list by reference; getCount and getItem index straight into it, so it must
	 * not be null.
	 */
	public WayDriveAdapter(Context mContext, List<DrivePath> list) {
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
		// A new row is inflated only when no recycled view is offered; the ViewHolder tag lets
		// later calls skip findViewById.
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
		DrivePath dp = list.get(position);
		// Indexes below 9 get a leading zero, so the first row reads 01 and the tenth reads 10.
		if(position < 9){
			holder.postitonPath.setText("0" + (position + 1));
		} else{
			holder.postitonPath.setText((position + 1) + "");
		}
		String strDistance = Tools.showDistance(dp.getDistance());
		if(Double.valueOf(dp.getDistance()) < 1000){
			holder.busDistance.setText(strDistance + " m");
		} else{
			holder.busDistance.setText(strDistance + " 公里");
		}
		StringBuffer driveRoad = new StringBuffer();
		List<DriveStep> driveSteps = dp.getSteps();
		// index starts at 1 and rises with each road used, so at most two names are taken, and "和"
		// goes before the second. Roads A, B, C give "途径A和B".
		int index = 1;
		for(int j = 0; j < driveSteps.size(); j++){
			DriveStep driveStep = driveSteps.get(j);
			// Null and empty road names are skipped and do not advance index.
			if((driveStep.getRoad() != null) && ("".equals(driveStep.getRoad()) == false)
					&& (index < 3)){
				index ++;
				if(index > 2){
					driveRoad.append("和");
				}
				driveRoad.append(driveStep.getRoad());
			}
		}
		// With no named roads the row shows just 途径.
		holder.busLine.setText("途径" + driveRoad);
		return convertView;
	}
	static class ViewHolder{
		TextView postitonPath;//位置
		TextView busLine;//路线
		TextView busDistance;//距离
	}
	
}
