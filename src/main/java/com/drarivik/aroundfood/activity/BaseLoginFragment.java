/*
 * Base for fragments that show third-party login state. onCreate builds the avatar image options
 * once, and showHead later hands them to the image loader. showProgress and dismissProgress share
 * one progress dialog that is created lazily. Login is handed off to the hosting MainAy. Logout
 * signs out the current platform account, clears the manager, then calls the subclass's
 * updateLoginInfo so it can redraw.
 */
package com.drarivik.aroundfood.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.account.SharedPlatform;
import com.drarivik.aroundfood.net.NetProgressDialog;
import com.drarivik.aroundfood.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 第三方登录基类
 */
public abstract class BaseLoginFragment extends Fragment{

	/**
	 * Stays null until the first showProgress call, then is reused; dismissProgress relies on the
	 * null check for the case where it was never shown.
	 */
	private NetProgressDialog mProgressBar = null;
	
	DisplayImageOptions options = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before showHead, which passes these options on. The login head icon is shown
		// while loading, for an empty URI and on failure. Loaded images are cached in memory and
		// on disk and drawn with a corner radius of 180 pixels.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.login_head_icon)
			.showImageForEmptyUri(R.drawable.login_head_icon)
			.showImageOnFail(R.drawable.login_head_icon)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(180))	// 圆角图
			.build();
	}

	/**
	 * 显示登录转圈
	 */
	public void showProgress() {
		if (mProgressBar == null) {
			mProgressBar = new NetProgressDialog(getActivity());
		}
		// The showing check stops repeated calls from showing the same dialog twice;
		// setContentView is only called after show.
		if (!mProgressBar.isShowing()) {
			mProgressBar.show();
			mProgressBar.setContentView();
		}
	}

	/**
	 * 关闭登录转圈
	 */
	public void dismissProgress() {
		if (mProgressBar != null && mProgressBar.isShowing()) {
			mProgressBar.dismiss();
		}
	}

	/**
	 * 更新登录信息
	 */
	protected abstract void updateLoginInfo();
	
	/**
	 * 登录
	 * 
	 * @param root
	 * 		父级View
	 * @param listener
	 */
	protected void showLoginEnterPopup(View root, View.OnClickListener listener) {
		// Reports the login action, then delegates to the host. The cast requires the fragment to
		// be attached to a MainAy; root and listener are not used.
		Tools.initV5Report(getActivity(), getString(R.string.action_my_login));
		MainAy act = (MainAy) getActivity();
		act.goLogin();
	}

	/**
	 * 注销
	 */
	protected void loginOut() {
		// Looks up the stored platform type, fetches that platform's account and signs it out, and
		// only then clears the manager and refreshes the subclass view.
		int mPlatformType = PlatformManager.getInstance().getPlatformType(getActivity());
		SharedPlatform platform = PlatformManager.getInstance().getAccount(getActivity(), mPlatformType);

		platform.onLoginOut(getActivity());
		PlatformManager.getInstance().clear();
		updateLoginInfo();
	}
	
	/**
	 * 头像显示
	 * 
	 * @param ivHead
	 * 		显示头像的控件
	 * @param url
	 * 		图片地址
	 */
	public void showHead(ImageView ivHead, String url,boolean bShow) {
		// When bShow is false the default icon is used whatever url holds; a null or empty url
		// also falls back to it.
		if (!bShow) {
			ivHead.setImageResource(R.drawable.login_head_icon);
		} else {
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, ivHead, options);
			} else {
				ivHead.setImageResource(R.drawable.login_head_icon);
			}
		}
	}
}
