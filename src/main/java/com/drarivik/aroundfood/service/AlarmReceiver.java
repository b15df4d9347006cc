/*
 * Broadcast receiver that, for any incoming intent, runs Tools.initV5Report with the app's
 * action_service string.
 */
package com.drarivik.aroundfood.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.tools.Tools;

/** 闹钟广播接收器，收到广播时触发一次活跃上报。 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Tools.initV5Report(context, context.getString(R.string.action_service));
	}

}
