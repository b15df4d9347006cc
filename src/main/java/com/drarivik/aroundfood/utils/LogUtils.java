/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.drarivik.aroundfood.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "AroundFood";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
