/*
 * Base for one-text rows: subclasses give a layout id and getText. getView casts the row itself to
 * TextView, so the layout's root must be one or binding throws ClassCastException. All rows share
 * one layout, so a recycled view is reused as it is and only its text is reset.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每行只有一段文字的列表或网格，行布局的根即TextView
 */
public abstract class TextAdapter<T> extends BaseAdapter {

	List<T> list;
	LayoutInflater inflater;
	private final int layout;

	public TextAdapter(Context context, List<T> list, int layout) {
		this.list = list;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
	}

	protected abstract String getText(T item);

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
			view = inflater.inflate(layout, null);
		}
		((TextView) view).setText(getText(list.get(position)));
		return view;
	}
}
