/*
 * Shows the installed version from Tools.getLocalVersion after a fixed label; any click finishes
 * the screen, since the back view is the only one given this listener.
 */
package com.drarivik.aroundfood.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.tools.Tools;

/**
 * 关于：应用名称和版本
 */
public class AboutAy extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		((TextView) findViewById(R.id.version)).setText("版本 " + Tools.getLocalVersion(this));
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
