/*
 * Binds each order to an order_item row. The row shows an image, which the shared ImageLoader
 * fills in asynchronously, plus the seller, the site text, the unit price and quantity, a status
 * label and a reservation flag icon. Rows are recycled through a ViewHolder kept in the view's
 * tag.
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
import com.drarivik.aroundfood.entity.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

  Context mContext;
  List<OrderBean> list;
  LayoutInflater inflater;

  ImageLoader mImageLoader;

  public OrderAdapter(Context context, List<OrderBean> list) {
    mContext = context;
    this.list = list;
    // Uses the library's shared singleton, so every adapter that calls getInstance works with the
    // same loader and its configuration.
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
      convertView = inflater.inflate(R.layout.order_item, null);
      holder = new ViewHolder();
      holder.img = (ImageView) convertView.findViewById(R.id.img);
      holder.flagImg = (ImageView) convertView.findViewById(R.id.home_goods_flag);
      holder.name = (TextView) convertView.findViewById(R.id.shop_name);
      holder.title = (TextView) convertView.findViewById(R.id.shop_title);
      holder.price = (TextView) convertView.findViewById(R.id.shop_price);
      holder.bought = (TextView) convertView.findViewById(R.id.shop_bought);
      holder.status = (TextView) convertView.findViewById(R.id.order_status);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    OrderBean order = list.get(position);
    mImageLoader.displayImage(order.getInfo_img(), holder.img);
    holder.name.setText(order.getInfo_seller());
    // The labels read "unit price" and "quantity"; the values are appended unformatted after them.
    holder.price.setText("单价: ¥ " + order.getOrder_price());
    holder.bought.setText("数量: " + order.getOrder_goods_sum());
    holder.title.setText(order.getInfo_website());

    int status = order.getOrder_status();
    // Status 0 is shown as not yet used, 1 as used and 2 as cancelled. Any other value hits
    // default and leaves the text untouched, so a recycled row keeps the previous order's label.
    switch (status) {
    case 0:
      holder.status.setText("未消费");
      break;
    case 1:
      holder.status.setText("已消费");
      break;
    case 2:
      holder.status.setText("已取消");
      break;

    default:
      break;
    }

    // Only a reservation value of exactly 1 shows the flag. The else branch hides it again on
    // recycled rows.
    if (order.getInfo_reservation() == 1) {
      holder.flagImg.setVisibility(View.VISIBLE);
    } else {
      holder.flagImg.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Holds the row's child views so that lookups happen once per inflated row.
   */
  static class ViewHolder {
    ImageView img;
    ImageView flagImg;
    TextView name;
    TextView bought;
    TextView title;
    TextView price;
    TextView status;
  }
}
