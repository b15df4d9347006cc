/*
 * Supplies the pages of an image pager. Each page is one full-size ImageView per ImageInfo, loaded
 * asynchronously and tagged with its ImageInfo. The adapter itself handles page clicks: one
 * specific link value sends a broadcast, and any other link opens ShopMoreDetailAy with that URL.
 * Each click is then reported with the image's title. mList and mContext come from the
 * BasePagerAdapter superclass.
 */
package com.drarivik.aroundfood.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.activity.ShopMoreDetailAy;
import com.drarivik.aroundfood.activity.WorkingLunchAy;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.entity.ImageInfo;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductFlowPageAdapter extends BasePagerAdapter<ImageInfo> implements
    View.OnClickListener {
  ImageLoader mImageLoader;

  public ProductFlowPageAdapter(Activity context, ArrayList<ImageInfo> adImgList) {
    super(context);
    this.setList(adImgList);
    mImageLoader = ImageLoader.getInstance();
  }

  @Override
  public View createViewItem(int position) {
    ImageView iv = null;
    // Returns null when no list is set or the position is past its end.
    if (mList != null && position < mList.size()) {
      ImageInfo imageinfo = mList.get(position);
      iv = new ImageView(mContext);
      iv.setOnClickListener(this);
      iv.setScaleType(ImageView.ScaleType.FIT_XY);
      // The tag carries the ImageInfo, so onClick can find what was tapped without knowing the
      // position.
      iv.setTag(imageinfo);
      mImageLoader.displayImage(imageinfo.getImgUrl(), iv);
    }
    return iv;
  }

  @Override
  public void onClick(View v) {
    ImageInfo img = (ImageInfo) v.getTag();
    if (img != null) {
      String link = img.getUrl();
      // Only this exact link string sends MAIN_WORKLUNCH_GET_ACTION instead of opening a detail
      // page.
      if (link.equals("http://tuanappzt")) {
        Intent intent = new Intent(Constant.MAIN_WORKLUNCH_GET_ACTION);
        mContext.sendBroadcast(intent);
      } else {
        startShopMoreDetail(link);
      }
      // Reported after navigating, for every tapped page whose tag holds an ImageInfo; the message
      // is a string resource followed by the title.
      Tools.initV5Report(mContext, mContext.getString(R.string.action_home_ad_img_title)
          + img.getTitle());
    }

  }

  private void startShopMoreDetail(String url) {
    Intent i = new Intent();
    i.putExtra("url", url);
    i.setClass(mContext, ShopMoreDetailAy.class);
    mContext.startActivity(i);
  }

  private void startWorkLunch() {
    Intent i = new Intent();
    i.setClass(mContext, WorkingLunchAy.class);
    mContext.startActivity(i);

  }

}
