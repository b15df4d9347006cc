/*
 * One row per bus segment showing the boarding stop plus " 上车", the line name and station count,
 * and the alighting stop when present. For example, line name L with 5 stations reads "L  5站". The
 * views are cached in a holder kept in the row tag.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.WayBusBean;

import java.util.List;

/**
 * 公交路线的每一段：上车站、线路和站数、下车站
 */
public class WayBusMapAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, read at every getCount and bind.
	 */
	List<WayBusBean> list;
	LayoutInflater inflater;

	public WayBusMapAdapter(Context context, List<WayBusBean> list) {
		this.list = list;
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
		if (view == null) {
			view = inflater.inflate(R.layout.way_bus_map_item, null);
			holder = new ViewHolder();
			holder.departure = (TextView) view.findViewById(R.id.departure);
			holder.busLine = (TextView) view.findViewById(R.id.bus_line);
			holder.arrival = (TextView) view.findViewById(R.id.arrival);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		WayBusBean bus = list.get(position);
		holder.departure.setText(bus.getDepartureBusStation() + " 上车");
		holder.busLine.setText(bus.getBusLineName() + "  " + bus.getPassStationNum() + "站");
		// 没有步行的一段没有下车说明
		if (bus.getArrivalBusStation() != null) {
			holder.arrival.setVisibility(View.VISIBLE);
			holder.arrival.setText(bus.getArrivalBusStation());
		} else {
			// Visibility is set in both branches because a recycled row may carry the previous
			// segment's state.
			holder.arrival.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {
		TextView departure, busLine, arrival;
	}
}
