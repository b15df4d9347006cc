/*
 * Shows ShopMoreDetailAy with the help URL; the extra is put into the intent before the parent's
 * onCreate runs.
 */
package com.drarivik.aroundfood.activity;

import android.os.Bundle;

import com.drarivik.aroundfood.config.Constant;

/**
 * 帮助页面
 */
public class HelpAy extends ShopMoreDetailAy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Constant.HELP_URL);
		super.onCreate(savedInstanceState);
	}
}
