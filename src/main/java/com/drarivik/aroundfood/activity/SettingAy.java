/*
 * Runs the settings screen: a push-message switch, help, about, back and an update check, all
 * routed through the single onClick. The switch state lives in storage read and written by Tools,
 * and each change is broadcast so other components can react. The update check runs
 * getAppUpdateBean on a ProgressableTask worker, then posts message 0 to mHandler. The handler
 * calls updateApp, which shows the update popup or a toast, stores the result in mShared, and
 * refreshes the version label. Flurry sessions open in onStart and close in onStop.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.entity.AppUpdateBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.DownloadApkService;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.utils.DataSharedPreferences;

import java.io.IOException;

public class SettingAy extends Activity implements OnClickListener {
	/**
	 * The button that started the update check; showApp anchors the popup to it.
	 */
	View view;
	ImageView openClose;
	/**
	 * Current switch state, reloaded from storage before each toggle.
	 */
	boolean onOff;
	Button help, version, about, back;
	boolean onOffFirst;
	AppUpdateBean appBean;
	PublicService ps = PublicService.getInstance();
	TextView mVerInfo = null;
	DataSharedPreferences mShared = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fragment);
		initViews();
	}

	/**
	 * Must run after setContentView. Because updateVersionInfo runs here, mShared is created
	 * before any later updateApp uses it.
	 */
	private void initViews() {
		mVerInfo = (TextView) findViewById(R.id.version_info);
		updateVersionInfo();
		openClose = (ImageView) findViewById(R.id.open_close);
		help = (Button) findViewById(R.id.help);
		version = (Button) findViewById(R.id.version);
		about = (Button) findViewById(R.id.about);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		openClose.setOnClickListener(this);
		help.setOnClickListener(this);
		version.setOnClickListener(this);
		about.setOnClickListener(this);
		onOff = Tools.getOnOffStatus(this);
		onOffFirst = Tools.getOnOffStatusFirst(this);
		System.out.println("onOffFirst===" + onOffFirst);
		System.out.println("onOff===" + onOff);
		// On first launch the switch is forced on and saved, and the first-launch flag is set so
		// later launches show the stored state.
		if (onOffFirst == false) {
			onOff = true;
			if (onOff) {
				openClose.setImageResource(R.drawable.setting_open);
			} else {
				openClose.setImageResource(R.drawable.setting_close);
			}
			Tools.saveOnOffIsFirst(this, true);
			Tools.saveOnOff(this, true);
		} else {
			if (onOff) {
				openClose.setImageResource(R.drawable.setting_open);
			} else {
				openClose.setImageResource(R.drawable.setting_close);
			}
		}

	}

	/**
	 * Creates mShared on first use. The label shows the stored new version name after
	 * str_has_newversion, or the no-new-version text if the flag was never set.
	 */
	private void updateVersionInfo() {
		if (mShared == null) {
			mShared = new DataSharedPreferences(this);
		}
		if (mShared.getBoolean("has_newversion", false)) {
			String verInfo = getString(R.string.str_has_newversion);
			mVerInfo.setText(verInfo + mShared.getString("newversion", ""));
		} else {
			mVerInfo.setText(R.string.str_no_newversion);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.open_close:
			onOff = Tools.getOnOffStatus(this);
			System.out.println("onOff status====" + onOff);
			initOperOrClose(onOff);
			// The switch toggles with or without a network; only the report needs one.
			if (NetOperation.hasNetwork(this)) {
				Tools.initV5Report(this,
						getString(R.string.action_setting_message_onoff));
			}
			break;
		case R.id.help:
			if (NetOperation.hasNetwork(this)) {
				Tools.initV5Report(this,
						getString(R.string.action_setting_help));
				Intent intent = new Intent(this, HelpAy.class);
				startActivity(intent);
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		case R.id.version:
			boolean wifi = NetOperation.getNetworkWifi(this);
			System.out.println("wifi=====" + wifi);
			if (NetOperation.hasNetwork(this)) {
				requestApp(v);
				Tools.initV5Report(this,
						getString(R.string.action_setting_version_update));
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		case R.id.about:
			if (NetOperation.hasNetwork(this)) {
				Tools.initV5Report(this, getString(R.string.action_setting_about));
			}
			// Unlike help, about opens even when offline.
			Intent intentAbout = new Intent(this, AboutAy.class);
			startActivity(intentAbout);
			break;
		default:
			break;
		}
	}

	LinearLayout layout;
	TextView appMsg;
	Button appUpdate, appCancel;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateApp();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Error 1 means no update: the flag is cleared. Error 0 stores the flag and version name and
	 * opens the popup. Any other value only refreshes the label. A null appBean does nothing.
	 */
	private void updateApp() {
		if (appBean != null) {
			int status = appBean.getError();
			String appNew = getString(R.string.app_new);
			if (status == 1) {
				ToastUtil.show(this, appNew);
				mShared.putBoolean("has_newversion", false);
			} else if (status == 0) {
				// Returns before showing a popup on an activity that is closing, which also skips
				// storing the result and refreshing the label.
				if (isFinishing())
					return;
				showApp(this, view);
				mShared.putBoolean("has_newversion", true);
				mShared.putString("newversion", appBean.getApp_version());
			}
			updateVersionInfo();
		}
	}

	ProgressableTask task;

	/**
	 * Saves the clicked view for use as the popup anchor after the worker finishes.
	 */
	private void requestApp(View v) {
		view = v;
		initApp();

	}

	int versionCode = 1;

	/**
	 * Builds a full-screen, focusable popup; the background drawable lets an outside touch close
	 * it.
	 */
	public void showApp(Context context, View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPW = mLayoutInflater.inflate(R.layout.app_update_activity, null,
				true);
		final PopupWindow pw = new PopupWindow(vPW, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pw.dismiss();
			}
		});
		layout = (LinearLayout) vPW.findViewById(R.id.layout);
		appMsg = (TextView) vPW.findViewById(R.id.app_msg);
		appUpdate = (Button) vPW.findViewById(R.id.app_update);
		appCancel = (Button) vPW.findViewById(R.id.app_cancel);
		appMsg.setText(appBean.getApp_change_log());
		// Hands the download URL to DownloadApkService as extra "url", then closes the popup.
		appUpdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				System.out.println("onClick---------------");
				String url = appBean.getDownload_url();
				
				Intent intent = new Intent();
				intent.setClass(SettingAy.this, DownloadApkService.class);
				intent.putExtra("url", url);
				startService(intent);
				pw.dismiss();
			}
		});
		appCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (pw != null)
					pw.dismiss();
			}
		});
		// Tapping the root layout closes the popup, like cancel.
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (pw != null)
					pw.dismiss();
			}
		});
		pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * The task is built with two string resource ids and started at once; run executes off the
	 * calling thread.
	 */
	private void initApp() {

		ProgressableRunnable pr = new ProgressableRunnable() {
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// Overwrites the default of 1 with the installed version code sent to the check.
				versionCode = Tools.getLocalVersionCode(SettingAy.this);
				System.out.println("本地版本号 versionCode====="
						+ versionCode);
				appBean = ps
						.getAppUpdateBean(
								SettingAy.this,
								versionCode,
								"https://updates.example/update/check_new_version.json?",
								mHandler);
				// Sent after getAppUpdateBean returns, so updateApp reads the appBean just
				// assigned.
				mHandler.sendEmptyMessage(0);
			}

			public void onCancel() {
			}
		};
		task = new ProgressableTask(this, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	/** 打开或关闭消息推送开关 */
	private void initOperOrClose(boolean onOff) {
		// Branches on the field that onClick has just reloaded, not on the parameter. If it is on,
		// the switch turns off, and the reverse; the image, storage and broadcast then all agree.
		if (this.onOff) {
			openClose.setImageResource(R.drawable.setting_close);
			Tools.saveOnOff(this, false);
			sendBroad(false);
		} else {
			openClose.setImageResource(R.drawable.setting_open);
			Tools.saveOnOff(this, true);
			sendBroad(true);
		}

	}

	private void sendBroad(boolean onOff) {
		// Receivers filter on Constant.PUSH_SETTING_ONOFF_ACTION and read the new state from
		// boolean extra "onoff".
		Intent intent = new Intent(Constant.PUSH_SETTING_ONOFF_ACTION);
		intent.putExtra("onoff", onOff);
		sendBroadcast(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	public void onStop() {
		// Ends the session before super.onStop, pairing with the start in onStart.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
