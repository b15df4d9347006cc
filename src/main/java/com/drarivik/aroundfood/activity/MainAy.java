/*
 * Shows the app's main screen by switching among four fragments declared in the layout. onCreate
 * looks them up once and stores them in mFragments. switchNewContent then hides all of them in one
 * transaction, shows the chosen one and sets up the shared title bar for it. The index it was
 * given is kept in type, and onClick reads type to decide which fragment method the right-hand
 * title text calls. The sliding menu from the base class is toggled by the left icon and closed
 * after every switch. The first Back press only warns, and a second press within two seconds gets
 * the normal handling.
 */
package com.drarivik.aroundfood.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.ui.LoginActivity;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

public class MainAy extends BaseActivity {

	/**
	 * Set only by switchContent; switchNewContent does not touch it.
	 */
	Fragment mContent = null;
	FragmentTransaction mTransaction;
	FragmentManager mFManager;
	Fragment[] mFragments;
	ImageView leftIcon, rightIcon;
	TextView titleText, rightTitleText;
	RelativeLayout searchLayout;
	/**
	 * True during the two-second window after a first Back press; the delayed runnable in
	 * onKeyDown clears it.
	 */
	boolean isExit;
	/**
	 * Indices into mFragments; index 3, the feedback fragment, has no constant and is written as
	 * the literal 3 throughout.
	 */
	public final int HOME_FRAGMENT = 0;
	public final int ORDER_FRAGMENT = 1;
	public final int ACCOUNT_FRAGMENT = 2;
	/**
	 * Index last passed to switchNewContent; starts at 0, which matches the home fragment shown at
	 * the end of onCreate.
	 */
	int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView inflate any views, so
		// that it applies to them; only SDK 10 and lower get it.
		if (Tools.getAndroidSDKVersion() <= 10) {
			setTheme(R.style.Mysherlock);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		leftIcon = (ImageView) findViewById(R.id.iv_left_icon);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightTitleText = (TextView) findViewById(R.id.tv_right_title);
		searchLayout = (RelativeLayout) findViewById(R.id.iv_search_layout);
		searchLayout.setOnClickListener(this);
		rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
		rightIcon.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightTitleText.setOnClickListener(this);

		// Four slots filled from fragments declared in content_frame; switchNewContent hides all
		// four, so every lookup here must find its fragment.
		mFragments = new Fragment[4];
		mFManager = getSupportFragmentManager();
		mFragments[0] = mFManager.findFragmentById(R.id.home_fragment);
		mFragments[1] = mFManager.findFragmentById(R.id.order_fragment);
		mFragments[2] = mFManager.findFragmentById(R.id.account_fragment);
		mFragments[3] = mFManager.findFragmentById(R.id.feed_fragment);
		// Shows home and sets type to 0 before the user can click anything in the title bar.
		switchNewContent(HOME_FRAGMENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println("------------- mainAy--onSaveInstanceState");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left_icon:
			toggle();
			System.out.println("main ====================left");
			Tools.initV5Report(MainAy.this,
					getString(R.string.action_menu_button));
			// Opening the menu while feedback is showing first closes that fragment's keyboard.
			if (type == 3) {
				((FeedBackFragment) mFragments[3]).closeKeyboard();
			}
			break;
		case R.id.iv_right_icon:
			System.out.println("main ====================call");
			((HomeFragment) mFragments[0]).startSellerMap();
			break;
		case R.id.tv_right_title:
			// The right-hand text is GONE on home, so there is no case for index 0.
			switch (type) {
			case ORDER_FRAGMENT:
				((OrderFragment) mFragments[1]).goHelp();
				break;
			case ACCOUNT_FRAGMENT:
				((AccountCenterFragment) mFragments[2]).startSettingAy();
				break;
			case 3:
				((FeedBackFragment) mFragments[3]).isSend();
				break;

			}
			break;
		case R.id.iv_search_layout:
			System.out.println("main ====================search");
			// Search opens only when a network is present; otherwise a toast is shown and nothing
			// is reported.
			if (NetOperation.hasNetwork(this)) {
				startSearchMian();
				Tools.initV5Report(MainAy.this,
						getString(R.string.action_home_search_button));
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		}
	}

	/**
	 * All four hides and the one show go into a single transaction, so after the commit only the
	 * chosen fragment is visible; each case also sets the left icon, the search box, the title
	 * text and the right-hand control for that screen.
	 */
	public void switchNewContent(int index) {
		type = index;
		mTransaction = mFManager.beginTransaction();
		mTransaction.hide(mFragments[0]);
		mTransaction.hide(mFragments[1]);
		mTransaction.hide(mFragments[2]);
		mTransaction.hide(mFragments[3]);
		switch (index) {
		case HOME_FRAGMENT:
			leftIcon.setImageResource(R.drawable.menu_selector);
			searchLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			rightTitleText.setVisibility(View.GONE);
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(R.drawable.map_selector);
			mTransaction.show(mFragments[0]).commit();
			break;
		case ORDER_FRAGMENT:
			leftIcon.setImageResource(R.drawable.back_selector);
			searchLayout.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.all_order);
			rightTitleText.setVisibility(View.VISIBLE);
			rightTitleText.setText(R.string.help);
			rightIcon.setImageResource(R.color.transparent);
			rightIcon.setVisibility(View.GONE);
			mTransaction.show(mFragments[1]).commit();
			((OrderFragment) mFragments[1]).initOrders();
			break;
		case ACCOUNT_FRAGMENT:

			leftIcon.setImageResource(R.drawable.back_selector);
			searchLayout.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.my);
			rightTitleText.setVisibility(View.VISIBLE);
			rightTitleText.setText(R.string.setting);
			rightIcon.setVisibility(View.GONE);
			mTransaction.show(mFragments[2]).commit();
			break;
		case 3:
			leftIcon.setImageResource(R.drawable.back_selector);
			searchLayout.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.feed_back);
			rightTitleText.setVisibility(View.VISIBLE);
			rightTitleText.setText(R.string.send);
			rightIcon.setImageResource(R.color.transparent);
			rightIcon.setVisibility(View.GONE);
			mTransaction.show(mFragments[3]).commit();
			break;
		}
		// Closes the sliding menu so that the fragment just shown is not hidden behind it.
		getSlidingMenu().showContent();
	}

	/**
	 * Replaces whatever sits in content_frame instead of using the hide/show scheme, and keeps a
	 * reference in mContent.
	 */
	public void switchContent(Fragment argFragment) {
		mContent = argFragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, argFragment).commit();
		getSlidingMenu().showContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	private void startSearchMian() {
		Intent i = new Intent();
		i.setClass(this, SearchMainAy.class);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press returns false without calling super, so it only shows the exit
		// toast and starts the two-second window; a press inside that window falls through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ToastUtil.show(this, getString(R.string.exit));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
						// When the window runs out, the process is ended outright on one specific
						// device model only.
						if ("Nexus 5".equals(Build.MODEL)) {
							System.exit(0);
						}
					}
				}, 2000);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

}
