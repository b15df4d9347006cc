/*
 * Shows the title and description of the ShareInfo passed in the intent, then shares it to one of
 * two scenes through SocialSdk. Once the SDK reports the result, it shows a toast and closes.
 */
package com.drarivik.aroundfood.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.ShareInfo;
import com.drarivik.aroundfood.tools.ToastUtil;

import social.SocialSdk;

/**
 * 分享到微信好友或朋友圈
 */
public class WXEntryActivity extends Activity implements View.OnClickListener {

	ShareInfo shareInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// The extra under the key "shareInfo" supplies everything this screen shows and sends.
		// Later calls read it from this field.
		shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
		((TextView) findViewById(R.id.share_title)).setText(shareInfo.getTitle());
		((TextView) findViewById(R.id.share_desc)).setText(shareInfo.getDesc());
		findViewById(R.id.share_friend).setOnClickListener(this);
		findViewById(R.id.share_timeline).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The friend button passes scene 0 and the timeline button scene 1. Any other click,
		// including cancel and the background layout, closes the screen without sharing.
		switch (v.getId()) {
		case R.id.share_friend:
			share(0);
			break;
		case R.id.share_timeline:
			share(1);
			break;
		default:
			finish();
			break;
		}
	}

	private void share(int scene) {
		SocialSdk.share(this, scene, shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getImage(),
				shareInfo.getURL(), new SocialSdk.ShareListener() {
					@Override
					public void onComplete(boolean sent) {
						// The toast text depends on whether the SDK reports the share as sent. The
						// screen finishes in both cases.
						ToastUtil.show(WXEntryActivity.this, sent ? "分享成功" : "分享失败");
						finish();
					}
				});
	}
}
