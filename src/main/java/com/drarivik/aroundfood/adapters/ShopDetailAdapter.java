/*
 * Binds shop branches to shop_list_item rows. Each row shows the name and address, the opening
 * hours only when present, and the distance with a unit chosen by size. It also has a phone area
 * that dials the shop when tapped. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.ShopDetailBean;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopDetailAdapter extends BaseAdapter {

  Context mContext;
  List<ShopDetailBean> list;
  ImageLoader mImageLoader;

  LayoutInflater inflater;

  public ShopDetailAdapter(Context context, List<ShopDetailBean> list) {
    mContext = context;
    this.list = list;
    mImageLoader = ImageLoader.getInstance();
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
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.shop_list_item, null);

      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.shop_name);
      holder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
      holder.address = (TextView) convertView.findViewById(R.id.shop_address);
      holder.hours = (TextView) convertView.findViewById(R.id.shop_hours);
      holder.phone = (LinearLayout) convertView.findViewById(R.id.shop_phone);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ShopDetailBean shop = list.get(position);
    String mSeller = shop.getShopseller();
    // Final so the click listener below can capture this row's phone string.
    final String phone = shop.getShopphone();
    holder.name.setText(mSeller);
    holder.address.setText(shop.getShopaddress());

    String time = shop.getOpentime();
    // TextUtils.isEmpty covers both null and "". The VISIBLE in the else branch restores the field
    // on a recycled row that had been hidden.
    if (TextUtils.isEmpty(time)) {
      holder.hours.setVisibility(View.GONE);
    } else {
      holder.hours.setVisibility(View.VISIBLE);
      holder.hours.setText("营业时间  " + time);
    }

    double distance = shop.getGeodist();
    String strDistance = Tools.showDistance(distance);
    // The unit is chosen from the raw distance: 999 gets " m" and 1000 gets " km". The number text
    // comes from Tools.showDistance.
    if (distance < 1000) {
      holder.distance.setText(strDistance + " m");
    } else {
      holder.distance.setText(strDistance + " km");
    }

    // Set again on every bind so a recycled row dials its current shop. The stored string is
    // passed through Tools.getPhone before Tools.call places the call.
    holder.phone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tools.call(mContext, Tools.getPhone(phone));
      }
    });

    return convertView;
  }

  /**
   * Holds the row's child views, including the tappable phone container.
   */
  static class ViewHolder {
    TextView name;
    TextView distance;
    TextView address;
    TextView hours;
    LinearLayout phone;
  }

}
