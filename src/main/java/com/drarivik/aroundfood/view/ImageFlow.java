/*
 * A full-width frame that wraps a single ViewPager; callers hand it a PagerAdapter and can reset
 * it to the first page.
 */
package com.drarivik.aroundfood.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * 首页广告轮播：图片翻页
 */
public class ImageFlow extends FrameLayout {

	private final ViewPager mPager;

	public ImageFlow(Context context) {
		super(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The height is two fifths of the screen width, so a 1080 px wide screen gives 432 px.
		// List-type layout params size it as a list row.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width * 2 / 5));
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(PagerAdapter adapter) {
		mPager.setAdapter(adapter);
	}

	/**
	 * 回到第一张
	 */
	public void refresh() {
		mPager.setCurrentItem(0);
	}
}
