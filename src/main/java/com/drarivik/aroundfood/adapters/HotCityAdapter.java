package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.CityBean;

import java.util.List;

/**
 * 热门城市网格
 */
public class HotCityAdapter extends BaseAdapter {

	List<CityBean> list;
	LayoutInflater inflater;

	public HotCityAdapter(Context context, List<CityBean> list) {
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
		if (view == null) {
			view = inflater.inflate(R.layout.city_grid_item, null);
		}
		((TextView) view).setText(list.get(position).getCity_name());
		return view;
	}
}
