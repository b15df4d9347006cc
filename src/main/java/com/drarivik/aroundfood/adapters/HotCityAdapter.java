package com.drarivik.aroundfood.adapters;

import android.content.Context;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.CityBean;

import java.util.List;

/**
 * 热门城市网格
 */
public class HotCityAdapter extends TextAdapter<CityBean> {

	public HotCityAdapter(Context context, List<CityBean> list) {
		super(context, list, R.layout.city_grid_item);
	}

	@Override
	protected String getText(CityBean item) {
		return item.getCity_name();
	}
}
