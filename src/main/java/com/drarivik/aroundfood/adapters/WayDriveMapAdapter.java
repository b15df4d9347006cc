/*
 * One row per route step showing its action and instruction, with both views cached in a holder
 * kept in the row tag.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.WayDriveBean;

import java.util.List;

/**
 * 驾车路线的每一步：动作和说明
 */
public class WayDriveMapAdapter extends BaseAdapter {

	/**
	 * The wildcard type lets WayWalkMapAdapter pass a List<WayWalkBean>, so a list of any
	 * WayDriveBean subtype fits; the adapter only reads from it.
	 */
	List<? extends WayDriveBean> list;
	LayoutInflater inflater;

	public WayDriveMapAdapter(Context context, List<? extends WayDriveBean> list) {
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
			view = inflater.inflate(R.layout.way_map_item, null);
			holder = new ViewHolder();
			holder.action = (TextView) view.findViewById(R.id.way_action);
			holder.instruction = (TextView) view.findViewById(R.id.way_instruction);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both texts are set on every bind, so a recycled row shows nothing of its earlier step.
		WayDriveBean step = list.get(position);
		holder.action.setText(step.getAction());
		holder.instruction.setText(step.getInstruction());
		return view;
	}

	static class ViewHolder {
		TextView action, instruction;
	}
}
