/*
 * Puts every subclass screen inside a SlidingMenu. onCreate builds the menu, sets its offset and
 * fills menu_frame with SlidingMenuFragment. setContentView is overridden to place the layout as
 * the menu's content and make the menu the root view. Subclasses must therefore call
 * super.onCreate before setContentView, or mSlidingMenu is still null.
 */
package com.drarivik.aroundfood.activity;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.drarivik.aroundfood.R;
import com.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的主界面基类：菜单在内容之后，放着SlidingMenuFragment
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMenu(R.layout.menu_frame);
		mSlidingMenu.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlidingMenuFragment()).commit();
	}

	@Override
	public void setContentView(int layoutResId) {
		mSlidingMenu.setContent(layoutResId);
		super.setContentView(mSlidingMenu);
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
