/*
 * City rows where a row shows its letter header only if it is the first row whose sortLetters
 * begins with that character. The section number is the code of that first character, and
 * getPositionForSection scans from the top to find it. Every sortLetters must be non-null and
 * non-empty, and rows sharing a letter must sit together, since a second run of that letter gets
 * no header.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.CityBean;

import java.util.List;

/**
 * 按字母分组的城市列表，每组第一行显示字母
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

	List<CityBean> list;
	LayoutInflater inflater;

	public CityAdapter(Context context, List<CityBean> list) {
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
			view = inflater.inflate(R.layout.city_item, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) view.findViewById(R.id.catalog);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CityBean city = list.get(position);
		int section = getSectionForPosition(position);
		// E.g. with sortLetters A, A, B: row 2 gives section 66, whose first row is 2, so it shows
		// "B"; row 1 gives 65, whose first row is 0, so its header is hidden.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(city.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(city.getCity_name());
		return view;
	}

	static class ViewHolder {
		TextView catalog, title;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 该字母的第一座城市的位置，没有时为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}
}
