package com.drarivik.aroundfood.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drarivik.aroundfood.config.Constant;

// 用于在推送的过程中接收开关变化
public class PushNoOffBroadcast extends BroadcastReceiver {
	/**
	 * Shared with PushMsgService, which sets it from the saved switch when it starts; a broadcast
	 * from Settings changes it afterwards.
	 */
	public static boolean onoff = true;
	String TAG = "PushNoOffBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (Constant.PUSH_SETTING_ONOFF_ACTION.equals(action)) {
			Bundle bundle = intent.getExtras();
			// A missing "onoff" extra reads as false.
			onoff = bundle.getBoolean("onoff");
			Log.d(TAG, "onReceive-------------------------------");
			Log.d(TAG, "onoff-------------------------------" + onoff);
		}

	}

}
