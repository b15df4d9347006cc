/*
 * Message rows built with a ViewHolder kept in the view tag, so a recycled row skips the view
 * lookups. Each bind sets the dot, title, content and time, so nothing from the row's previous
 * message remains.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.MessageCenterBean;

import java.util.List;

/**
 * 消息中心列表，未读消息前有红点
 */
public class MessageCenterAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy; after changing it, call notifyDataSetChanged so the
	 * rows update.
	 */
	List<MessageCenterBean> list;
	LayoutInflater inflater;

	public MessageCenterAdapter(Context context, List<MessageCenterBean> list) {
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
			view = inflater.inflate(R.layout.message_center_item, null);
			holder = new ViewHolder();
			holder.unread = (ImageView) view.findViewById(R.id.msg_unread);
			holder.title = (TextView) view.findViewById(R.id.msg_title);
			holder.content = (TextView) view.findViewById(R.id.msg_content);
			holder.time = (TextView) view.findViewById(R.id.msg_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MessageCenterBean msg = list.get(position);
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
		holder.unread.setVisibility(msg.isReadFlag() ? View.INVISIBLE : View.VISIBLE);
		holder.title.setText(msg.getTitle());
		holder.content.setText(msg.getContent());
		holder.time.setText(msg.getTime());
		return view;
	}

	static class ViewHolder {
		ImageView unread;
		TextView title, content, time;
	}
}
