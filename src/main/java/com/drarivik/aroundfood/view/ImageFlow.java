package com.drarivik.aroundfood.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.aroundfood.R;

/**
 * 首页广告轮播：图片翻页、底部圆点指示，每4秒自动翻到下一张
 */
public class ImageFlow extends FrameLayout implements ViewPager.OnPageChangeListener, Runnable {

	private static final long INTERVAL = 4000;

	private final ViewPager mPager;
	private final LinearLayout mDots;
	private final Handler mHandler = new Handler();
	private float mDownX, mDownY;

	public ImageFlow(Context context) {
		super(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width * 2 / 5));
		mPager = new ViewPager(context);
		mPager.setOnPageChangeListener(this);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setAdapter(PagerAdapter adapter) {
		mPager.setAdapter(adapter);
	}

	/**
	 * 按图片数重建圆点，回到第一张并重新开始自动翻页
	 */
	public void refresh() {
		mDots.removeAllViews();
		int count = mPager.getAdapter().getCount();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			mDots.addView(dot, lp);
		}
		mPager.setCurrentItem(0);
		onPageSelected(0);
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, INTERVAL);
	}

	@Override
	public void run() {
		int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
		if (count > 1) {
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
		}
		mHandler.postDelayed(this, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY));
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focus
					: R.drawable.dot_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
