/*
 * Builds the rows of a sort-type menu and tracks which entry is selected. Each row shows the
 * entry's name and is highlighted when its flag is anything other than "0". Tapping a name updates
 * the flags in the shared list, then broadcasts the tapped position under one of two actions
 * chosen by isMainSort, then redraws the list. The flag strings in the list passed in are the only
 * selection state, so this adapter changes that list in place.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.entity.NearbyTypeBean;

import java.util.List;

public class NearbyTypeAdapter extends BaseAdapter {

  Context mContext;
  List<NearbyTypeBean> list;
  LayoutInflater inflater;

  /**
   * Picks which broadcast action a tap sends: MAIN_SORT_GET_ACTION when true,
   * RESULT_SORT_GET_ACTION otherwise.
   */
  boolean isMainSort;

  public NearbyTypeAdapter(Context context, List<NearbyTypeBean> list, boolean isMainSort) {
    mContext = context;
    this.list = list;
    inflater = LayoutInflater.from(context);
    this.isMainSort = isMainSort;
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
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    final int current = position;
    if (convertView == null) {

      convertView = inflater.inflate(R.layout.tab_menu_item, null);

      holder = new ViewHolder();
      holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
      holder.lineRed = (TextView) convertView.findViewById(R.id.line_red);
      holder.name = (TextView) convertView.findViewById(R.id.title);

      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    NearbyTypeBean bean = list.get(position);
    holder.name.setText(bean.getSortType());
    // A new listener is set on every bind, replacing the one on a recycled row, so the captured
    // position always matches the row's current entry.
    holder.name.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        for (int i = 0; i < list.size(); i++) {
          NearbyTypeBean nearby = list.get(i);
          // The tapped entry goes from "0" to "1", and every other entry is reset to "0". For
          // example, flags "1","0","0" become "0","0","1" after tapping index 2.
          if (i == current) {
            if (nearby.getFlag().equals("0")) {
              nearby.setFlag("1");
            }
          } else {
            nearby.setFlag("0");
          }
        }
        if (isMainSort) {
          Intent intent = new Intent(Constant.MAIN_SORT_GET_ACTION);
          intent.putExtra("position", position);
          mContext.sendBroadcast(intent);
        } else {
          Intent intent = new Intent(Constant.RESULT_SORT_GET_ACTION);
          intent.putExtra("position", position);
          mContext.sendBroadcast(intent);
        }
        // Re-runs getView for the visible rows so the highlight follows the new flags.
        NearbyTypeAdapter.this.notifyDataSetChanged();
      }
    });

    NearbyTypeBean item = list.get(position);
    // Both branches set the text colour, the background and the red line, so a recycled row never
    // keeps the previous entry's styling.
    if (item.getFlag().equals("0")) {
      holder.name.setTextColor(mContext.getResources().getColor(R.color.home_pop_item_text_bg));
      holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
      holder.lineRed.setVisibility(View.GONE);
    } else {
      holder.name.setTextColor(mContext.getResources().getColor(R.color.home_map_text_bg));
      holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.divider_bg));
      holder.lineRed.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  /**
   * Caches the child views on the row's tag so findViewById runs only when a row is first
   * inflated.
   */
  static class ViewHolder {
    TextView name;
    TextView lineRed;
    LinearLayout layout;
  }
}
