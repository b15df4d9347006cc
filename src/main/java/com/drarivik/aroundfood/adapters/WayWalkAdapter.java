/*
 * Binds walking route results to way_look_item rows, one per WalkPath, in the same row layout the
 * bus and drive lists use. getView recycles rows through a tagged ViewHolder. It writes a
 * two-digit index, the distance with a unit suffix, and a 途径 line built from the road names of the
 * path's steps.
 */
package com.drarivik.aroundfood.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.tools.Tools;

import java.util.List;

/**
 * 步行路线适配器
 */
public class WayWalkAdapter extends BaseAdapter{

	List<WalkPath> list;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Takes the list by reference, and gets the LayoutInflater from the context once here rather
	 * than once per row.
	 */
	public WayWalkAdapter(Context mContext, List<WalkPath> list) {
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
		WalkPath wp = list.get(position);
		// Gives 01 through 09 for the first nine rows, then plain numbers from 10.
		if(position < 9){
			holder.postitonPath.setText("0" + (position + 1));
		} else{
			holder.postitonPath.setText((position + 1) + "");
		}
		String strDistance = Tools.showDistance(wp.getDistance());
		// A walk of 999 shows m and one of 1000 shows 公里; the number itself comes from
		// Tools.showDistance.
		if(Double.valueOf(wp.getDistance()) < 1000){
			holder.busDistance.setText(strDistance + " m");
		} else{
			holder.busDistance.setText(strDistance + " 公里");
		}
		StringBuffer driveRoad = new StringBuffer();
		List<WalkStep> walkSteps = wp.getSteps();
		// Counts roads from 1, so only the first two non-empty names are joined, with "和" before
		// the second. Roads X, Y, Z give "途径X和Y".
		int index = 1;
		for(int j = 0; j < walkSteps.size(); j++){
			WalkStep walkStep = walkSteps.get(j);
			// Steps whose road is null or empty are passed over, so unnamed stretches never
			// produce a stray 和.
			if((walkStep.getRoad() != null) && ("".equals(walkStep.getRoad()) == false)
					&& (index < 3)){
				index ++;
				if(index > 2){
					driveRoad.append("和");
				}
				driveRoad.append(walkStep.getRoad());
			}
		}
		holder.busLine.setText("途径" + driveRoad);
		return convertView;
	}
	static class ViewHolder{
		TextView postitonPath;//位置
		TextView busLine;//路线
		TextView busDistance;//距离
	}
	
}
