/*
 * Opens the system installer for the APK file at the "appurl" path extra and finishes at once,
 * leaving no screen of its own.
 */
package com.drarivik.aroundfood.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * 点击"下载完成"通知后打开系统安装界面
 */
public class InstallApk extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs extras and a non-null path; without them, this line or new File throws.
		String appurl = getIntent().getExtras().getString("appurl");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(appurl)), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
}
