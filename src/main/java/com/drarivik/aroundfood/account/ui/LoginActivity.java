/*
 * A platform button stores its type code, checks the network and starts SocialSdk.login. On
 * completion the account is kept, and register posts it to the login URL through a
 * ProgressableTask. The runnable sets registered and then messages mHandler. On the main thread
 * the handler either saves the account in PlatformManager and finishes with a true broadcast, or
 * shows a retry toast and keeps the screen open. type, account and registered are the state these
 * steps share.
 */
package com.drarivik.aroundfood.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.config.PublicApplication;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.tools.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import social.SocialSdk;

/**
 * 第三方登录：选择平台登录后在服务器注册账号，保存到PlatformManager，并广播登录结果
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {

	ProgressableTask task;
	int type;
	SocialSdk.Account account;
	/**
	 * Written by the runnable before it messages mHandler; handleMessage decides success from this
	 * flag alone.
	 */
	boolean registered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
		findViewById(R.id.login_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			return;
		case R.id.login_qq:
			type = PlatformManager.TYPE_QQ;
			break;
		case R.id.login_weixin:
			type = PlatformManager.TYPE_WEIXIN;
			break;
		case R.id.login_weibo:
			type = PlatformManager.TYPE_WEIBO;
			break;
		}
		// Checked after type is set but before the SDK flow starts, so when offline the user gets
		// a toast and nothing else runs.
		if (!NetOperation.hasNetwork(this)) {
			ToastUtil.show(this, getString(R.string.no_network));
			return;
		}
		SocialSdk.login(this, PlatformManager.PLATFORMS[type], PublicApplication.did, new SocialSdk.LoginListener() {
			@Override
			public void onComplete(SocialSdk.Account a) {
				account = a;
				register();
			}
		});
	}

	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the UI thread; the
	 * message's content is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (registered) {
				PlatformManager.getInstance().save(type, account.uid, account.nickname, account.head);
				finishWith(true);
			} else {
				ToastUtil.show(LoginActivity.this, "登录失败，请重试");
			}
		}
	};

	/**
	 * 在服务器注册登录的账号
	 */
	private void register() {
		ProgressableRunnable pr = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("platform", String.valueOf(type)));
				params.add(new BasicNameValuePair("uid", account.uid));
				params.add(new BasicNameValuePair("nickname", account.nickname));
				params.add(new BasicNameValuePair("head", account.head));
				// Reset first, so a request that throws still leaves a failure for the handler to
				// report.
				registered = false;
				try {
					String result = NetOperation.httpPost(LoginActivity.this, Constant.URL_LOGIN, params, mHandler);
					// Success only when the JSON reply has err equal to 0; a reply without err, or
					// one that is not JSON, throws and keeps false.
					registered = new JSONObject(result).getInt("err") == 0;
				} finally {
					// In finally, so the handler always hears back, even after an exception, and
					// the user sees either the toast or the finish.
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		task = new ProgressableTask(this, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}

	private void finishWith(boolean loginresult) {
		// Same action and extra that AccountCenterFragment broadcasts with false on logout;
		// pressing back sends false here too.
		sendBroadcast(new Intent(Constant.LOGIN_OR_EXIT).putExtra("loginresult", loginresult));
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWith(false);
	}
}
