/*
 * Binds a seller's goods to seller_goods_item rows, showing the goods name, "site | title", the
 * price and the original value struck through. Rows are recycled through a ViewHolder kept in the
 * view's tag. getView loads no image, even though an ImageLoader instance is obtained.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.ShopBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SellerGoodsAdapter extends BaseAdapter {

  Context mContext;
  List<ShopBean> list;
  ImageLoader mImageLoader;

  LayoutInflater inflater;

  public SellerGoodsAdapter(Context context, List<ShopBean> list) {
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
    // A view is inflated and its children looked up only when the list has no recycled row to
    // offer. Otherwise the holder is taken back from the tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.seller_goods_item, null);
      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.shop_name);
      holder.title = (TextView) convertView.findViewById(R.id.shop_title);
      holder.price = (TextView) convertView.findViewById(R.id.shop_price);
      holder.discountPrice = (TextView) convertView.findViewById(R.id.shop_discount_price);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ShopBean shop = list.get(position);
    holder.name.setText(shop.getInfo_name());
    // Joins two fields with a separator, for example a site "A" and a title "B" become "A | B".
    holder.title.setText(shop.getInfo_website() + " | " + shop.getInfo_title());
    holder.price.setText("¥ " + shop.getInfo_price());
    holder.discountPrice.setText("¥ " + shop.getInfo_value());
    // Replaces the paint's flags with strike-through on every bind, so the value always shows as
    // the crossed-out price.
    holder.discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    return convertView;
  }

  static class ViewHolder {
    TextView name;
    TextView title;
    TextView price;
    TextView discountPrice;
  }

}
