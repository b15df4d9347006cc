/*
 * Pager adapter that builds every page up front. After setList, buildPageViews must be called,
 * because only it runs createViewItem for each item and refreshes the pager. Items whose view is
 * null are skipped: with 5 items and one null there are 4 pages, and later positions shift down by
 * one.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页适配器基类：buildPageViews为每一项建好页面，翻页时直接使用
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected List<T> mList;
	private final List<View> mViews = new ArrayList<View>();

	public BasePagerAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<T> list) {
		mList = list;
	}

	public abstract View createViewItem(int position);

	public void buildPageViews() {
		mViews.clear();
		for (int i = 0; mList != null && i < mList.size(); i++) {
			View view = createViewItem(i);
			if (view != null) {
				mViews.add(view);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page can still be attached from an earlier pass, and adding a view that already has a
		// parent throws, so it is detached first.
		View view = mViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and re-instantiate every page on each notifyDataSetChanged.
		return POSITION_NONE;
	}
}
