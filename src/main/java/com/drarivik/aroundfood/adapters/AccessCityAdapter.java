/*
 * Reuses HotCityAdapter unchanged, so recent cities appear as the same name grid.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;

import com.drarivik.aroundfood.entity.CityBean;

import java.util.List;

/**
 * 最近访问城市网格
 */
public class AccessCityAdapter extends HotCityAdapter {

	public AccessCityAdapter(Context context, List<CityBean> list) {
		super(context, list);
	}
}
