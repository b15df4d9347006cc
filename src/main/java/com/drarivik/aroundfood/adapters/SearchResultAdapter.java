/*
 * Binds search results to search_result_item rows. Each row has an async-loaded image, the seller,
 * the buyer count, "site | title", the price with the original value struck through, a reservation
 * flag and, optionally, the distance. The hideDistance flag, fixed at construction, applies to
 * every row. Number formatting is delegated to Tools.showBought and Tools.showDistance.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.SearchResultBean;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

  Context mContext;
  List<SearchResultBean> list;

  ImageLoader mImageLoader;
  LayoutInflater inflater;

  /**
   * When true, the distance view is made invisible on every row and no distance is computed.
   */
  boolean hideDistance;

  public SearchResultAdapter(Context context, List<SearchResultBean> list, boolean hideDistance) {
    mContext = context;
    this.list = list;
    this.hideDistance = hideDistance;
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
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.search_result_item, null);

      holder = new ViewHolder();
      holder.img = (ImageView) view.findViewById(R.id.img);
      holder.flagImg = (ImageView) view.findViewById(R.id.home_goods_flag);
      holder.bought = (TextView) view.findViewById(R.id.shop_bought);
      holder.name = (TextView) view.findViewById(R.id.shop_name);
      holder.title = (TextView) view.findViewById(R.id.shop_title);
      holder.price = (TextView) view.findViewById(R.id.shop_price);
      holder.discountPrice = (TextView) view.findViewById(R.id.shop_discount_price);
      holder.distance = (TextView) view.findViewById(R.id.shop_distance);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    SearchResultBean good = list.get(position);
    int bought = good.getInfo_bought();
    mImageLoader.displayImage(good.getInfo_img(), holder.img);
    holder.name.setText(good.getInfo_seller());

    // Counts of 10000 and above get the ten-thousand suffix "万". The rounding step leaves a whole
    // count unchanged: 12345 becomes 123450, stays 123450 after Math.round, and becomes 12345.0
    // after dividing by 10.0. The text placed before the suffix comes from Tools.showBought.
    // Smaller counts are shown as-is, for example "9999人".
    if (bought >= 10000) {
      double sum = Math.round(bought * 10) / 10.0;
      String result = Tools.showBought(sum);
      holder.bought.setText(result + "万人");
    } else {
      holder.bought.setText(bought + "人");
    }

    holder.title.setText(good.getInfo_website() + " | " + good.getInfo_title());
    holder.price.setText("¥ " + good.getInfo_price());
    holder.discountPrice.setText("¥ " + good.getInfo_value());
    // setFlags replaces the paint's flags with strike-through alone, so the original value is
    // drawn crossed out. Because this runs on every bind, recycled rows keep the effect.
    holder.discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    if (good.getInfo_reservation() == 1) {
      holder.flagImg.setVisibility(View.VISIBLE);
    } else {
      holder.flagImg.setVisibility(View.GONE);
    }

    if (hideDistance) {
      // INVISIBLE keeps the view's space in the layout, so rows keep the same shape whether or not
      // distance is shown.
      holder.distance.setVisibility(View.INVISIBLE);
    } else {
      double distance = good.getGeodist();
      String strDistance = Tools.showDistance(distance);
      // The unit is chosen from the raw distance: 850 gets " m" and 1500 gets " km". The number
      // text itself comes from Tools.showDistance.
      if (distance < 1000) {
        holder.distance.setText(strDistance + " m");
      } else {
        holder.distance.setText(strDistance + " km");
      }
    }
    return view;
  }

  static class ViewHolder {
    ImageView img;
    ImageView flagImg;
    TextView name;
    TextView bought;
    TextView title;
    TextView price;
    TextView discountPrice;
    TextView distance;
  }

}
