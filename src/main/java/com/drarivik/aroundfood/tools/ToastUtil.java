/*
 * Keeps one static Toast built on the application context. Later calls reuse it, replace its text
 * and show it again.
 */
package com.drarivik.aroundfood.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示，连续提示时复用同一个Toast
 */
public class ToastUtil {

	private static Toast mToast;

	public static void show(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
