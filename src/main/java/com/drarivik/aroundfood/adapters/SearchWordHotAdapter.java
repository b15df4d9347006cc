package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.KeyWordsHotBean;

import java.util.List;

/**
 * 热门搜索词
 */
public class SearchWordHotAdapter extends BaseAdapter {

	List<KeyWordsHotBean> list;
	LayoutInflater inflater;

	public SearchWordHotAdapter(Context context, List<KeyWordsHotBean> list) {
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
			view = inflater.inflate(R.layout.search_hot_item, null);
		}
		((TextView) view).setText(list.get(position).getWord());
		return view;
	}
}
