/*
 * Drives a two-level expandable list. Group i shows a summary of seller i from sellers, and its
 * children are the goods at list.get(i). The two lists are treated as parallel by index: the group
 * count comes from list, and sellers is read only when the index is in range. Group rows show an
 * image, the seller name, category and deal count, a single price or a min–max range, a
 * reservation flag and a distance with its unit. Child rows show each item's name, price,
 * struck-through value and site.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.SellerNearbyBean;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SellerNearbyAdapter extends BaseExpandableListAdapter {

  Context mContext;
  List<SellerNearbyBean> sellers;
  /**
   * Parallel to sellers: entry i holds the goods listed under seller i.
   */
  List<List<GoodsBean>> list;
  LayoutInflater mInflater;
  ImageLoader mImageLoader;

  public SellerNearbyAdapter(Context context, List<SellerNearbyBean> sellers,
      List<List<GoodsBean>> list) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    this.list = list;
    this.sellers = sellers;
    mImageLoader = ImageLoader.getInstance();
  }

  @Override
  public List<GoodsBean> getGroup(int groupPosition) {
    return list.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    // The group count follows list, not sellers, so the two must have equal length for every group
    // to be filled.
    return list.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
    GroupViewHolder holder;
    if (view == null) {
      view = mInflater.inflate(R.layout.seller_nearby_item, null);

      holder = new GroupViewHolder();
      holder.line = (TextView) view.findViewById(R.id.line);
      holder.img = (ImageView) view.findViewById(R.id.img);
      holder.flagImg = (ImageView) view.findViewById(R.id.home_goods_flag);
      holder.name = (TextView) view.findViewById(R.id.shop_name);
      holder.title = (TextView) view.findViewById(R.id.shop_title);
      holder.price = (TextView) view.findViewById(R.id.shop_price);
      holder.distance = (TextView) view.findViewById(R.id.shop_distance);

      view.setTag(holder);
    } else {
      holder = (GroupViewHolder) view.getTag();
    }

    // When the index has no matching seller, the row is returned without rebinding. A recycled row
    // would then still show an earlier seller.
    if (groupPosition < sellers.size()) {
      SellerNearbyBean seller = sellers.get(groupPosition);
      String maxPrice = seller.getMax_price();
      String minPrice = seller.getMin_price();

      // The separator line is hidden only above the first group.
      if (groupPosition == 0) {
        holder.line.setVisibility(View.GONE);
      } else {
        holder.line.setVisibility(View.VISIBLE);
      }

      mImageLoader.displayImage(seller.getInfo_img(), holder.img);
      holder.name.setText(seller.getInfo_seller());
      holder.title.setText(seller.getInfo_category_name() + " | " + seller.getProduct_count()
          + "个团购");
      // Prices are compared as strings. Equal values such as "50" and "50" show "¥50"; "30" and
      // "80" show "¥30~ ¥ 80".
      if (maxPrice.equals(minPrice)) {
        holder.price.setText("¥" + maxPrice);
      } else {
        holder.price.setText("¥" + minPrice + "~ ¥ " + maxPrice);
      }
      if (seller.getInfo_reservation() == 1) {
        holder.flagImg.setVisibility(View.VISIBLE);
      } else {
        holder.flagImg.setVisibility(View.GONE);
      }

      double distance = seller.getGeodist();
      String strDistance = Tools.showDistance(distance);
      // The unit is chosen from the raw distance: below 1000 gets " m", otherwise " km". The
      // number text comes from Tools.showDistance.
      if (distance < 1000) {
        holder.distance.setText(strDistance + " m");
      } else {
        holder.distance.setText(strDistance + " km");
      }
    }
    return view;
  }

  /**
   * Caches the group row's child views on its tag.
   */
  private class GroupViewHolder {
    ImageView img;
    ImageView flagImg;
    TextView name;
    TextView line;
    TextView title;
    TextView price;
    TextView distance;
  }

  @Override
  public GoodsBean getChild(int groupPosition, int childPosition) {
    return list.get(groupPosition).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // The child id is unique only within its group. With hasStableIds false, ids are not relied on
    // across data changes.
    return childPosition;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return list.get(groupPosition).size();
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View view, ViewGroup parent) {
    ChildViewHolder cHolder;
    if (view == null) {
      view = mInflater.inflate(R.layout.shop_nearby_item, null);
      cHolder = new ChildViewHolder();
      cHolder.name = (TextView) view.findViewById(R.id.shop_name);
      cHolder.maxprice = (TextView) view.findViewById(R.id.shop_max_price);
      cHolder.minprice = (TextView) view.findViewById(R.id.shop_min_price);
      cHolder.website = (TextView) view.findViewById(R.id.shop_website);

      view.setTag(cHolder);
    } else {
      cHolder = (ChildViewHolder) view.getTag();
    }

    GoodsBean bean = getChild(groupPosition, childPosition);
    cHolder.name.setText(bean.getInfo_name());
    // minprice shows the current price and maxprice shows the original value, struck through
    // below.
    cHolder.minprice.setText("¥" + bean.getInfo_price());
    cHolder.maxprice.setText("¥" + bean.getInfo_value());
    cHolder.maxprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    cHolder.website.setText(bean.getInfo_website());

    return view;
  }

  private class ChildViewHolder {
    TextView name;
    TextView maxprice;
    TextView minprice;
    TextView website;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Every child accepts selection, so child click callbacks are delivered for all goods rows.
    return true;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

}
