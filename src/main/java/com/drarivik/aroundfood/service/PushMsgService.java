/*
 * Keeps a long-lived connection to the push server and turns each incoming payload into a message
 * bean. Each bean is shown as a status-bar notification, stored through the database helper and
 * reported to a callback endpoint. Listener callbacks hand their work to mHandler: what 0 handles
 * one online message, 1 handles the saved offline batch, and 2 reconnects ten seconds after a
 * close. The highest private and public ids seen are kept in mid and pid so a reconnect resumes
 * from them, and each start also schedules a repeating alarm to AlarmReceiver.
 */
package com.drarivik.aroundfood.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.activity.MainAy;
import com.drarivik.aroundfood.activity.MessageCenterAy;
import com.drarivik.aroundfood.activity.ShopMoreDetailAy;
import com.drarivik.aroundfood.activity.WorkingLunchAy;
import com.drarivik.aroundfood.config.PublicApplication;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.CallBackParameter;
import com.drarivik.aroundfood.entity.MessageCenterBean;
import com.drarivik.aroundfood.entity.NotificationBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.Tools;
import com.ks.gopush.cli.ClientMessage;
import com.ks.gopush.cli.GoPushCli;
import com.ks.gopush.cli.GoPushListener;

import java.util.ArrayList;
import java.util.Random;

public class PushMsgService extends Service {
	String TAG = "PushMsgService";

	// gopush相关变量
	private static String HOST = "push.example";
	private static int PORT = 80;
	/**
	 * 2*60*60*1000 = 7,200,000 ms, two hours, used as the alarm's repeat interval.
	 */
	private final int ALARM_TIME_INTERVAL = 2 * 60 * 60 * 1000;
	GoPushCli mGoPushCli = null;
	GoPushListener mPushListener = null;
	/**
	 * 4*60 = 240, passed as expire both when the client is created and when it is reset.
	 */
	int expire = 4 * 60;
	/**
	 * Running maxima of private message ids (mid) and public group ids (pid), raised by
	 * getMaxMsgId and passed to resetClient on reconnect.
	 */
	long mid, pid;
	/**
	 * Id of the last notified message; notifMsg skips a message with this id unless it is still 0.
	 */
	long lastId = 0;
	ClientMessage cmsg;
	/**
	 * Last offline batch, set on the listener's thread and read later by notifAdapter when handler
	 * message 1 arrives.
	 */
	ArrayList<ClientMessage> msgs = null;
	NotificationManager nManager = null;
	Notification notification = null;
	PendingIntent pd;
	int NOTICE_ID = 4321;
	boolean onOff;
	PublicService ps = PublicService.getInstance();
	boolean onOffFirst;
	MessageCenterBean msgBean;
	NotificationBean notifBean;
	Random rm = new Random();
	DBOpenHelper db = new DBOpenHelper(this);

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// Random id in 0..9999, so online notifications usually get separate slots; it is
				// also the PendingIntent request code. The message is stored even when notifMsg
				// skips it as a repeat.
				notifMsg(rm.nextInt(10000), (MessageCenterBean) msg.obj);
				db.addMessage((MessageCenterBean) msg.obj);
				break;

			case 1:
				notifAdapter();
				break;

			case 2:
				// Sent from onClose; mGoPushCli already exists, so the client is reset with the
				// stored ids, and the alarm is scheduled again.
				startGopush();
				startAlarm(PushMsgService.this);
				break;

			}

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Seeds the shared switch from saved status before connecting, so callbacks use the stored
		// choice until a broadcast changes it.
		PushNoOffBroadcast.onoff = Tools.getOnOffStatus(this);
		startGopush();
		startAlarm(PushMsgService.this);

	}

	@Override
	public void onDestroy() {
		// Starts the service again while it is being destroyed, so onCreate reconnects.
		Intent intent = new Intent();
		intent.setClass(this, PushMsgService.class);
		startService(intent);
		System.out
				.println("gopush ----------restart -service+++++++++++++++++++++++++++++++++");

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	// 从连接服务器到获得数据过程
	void startGopush() {

		onOff = Tools.getOnOffStatus(PushMsgService.this);

		System.out.println("service start..............");

		mPushListener = new GoPushListener() {

			@Override
			public void onOpen() {
				System.out.println("onOpen-------------");

			}

			@Override
			public void onOnlineMessage(ClientMessage pmsg) {
				System.out.println("onOnlineMessage-------------111");

				// Ids are recorded for every online message, including empty or suppressed ones.
				getMaxMsgId(pmsg);

				String msg = pmsg.getMsg();

				if (msg != null && !"".equals(msg)) {

					onOff = PushNoOffBroadcast.onoff;

					onOffFirst = Tools.getOnOffStatusFirst(PushMsgService.this);

					// When the first-run status is false the message is shown whatever the switch
					// says; otherwise only when onoff is true.
					if (!onOffFirst) {

						System.out
								.println("go push start!-------------------------------");
						msgBean = ps.getNotificationBean(msg);

						// 私有消息使用mid，公共消息使用gid
						if (pmsg.isPrivate()) {
							msgBean.setMsgId(pmsg.getMid());
						} else {
							msgBean.setMsgId(pmsg.getGid());
						}

						// The notification and database insert move to mHandler, while the report
						// below runs on the listener's thread.
						mHandler.obtainMessage(0, msgBean).sendToTarget();
						callBackOnOffMsg(msgBean);

					} else {

						if (onOff) {
							msgBean = ps.getNotificationBean(msg);
							// 私有消息使用mid，公共消息使用gid
							if (pmsg.isPrivate()) {
								msgBean.setMsgId(pmsg.getMid());
							} else {
								msgBean.setMsgId(pmsg.getGid());
							}
							mHandler.obtainMessage(0, msgBean).sendToTarget();
							callBackOnOffMsg(msgBean);
						} else {
							System.out
									.println("go push stop!-------------------------------");
						}

					}

				}

				// mid and pid printed here are the running maxima, not this message's ids.
				System.out.println("msg===" + msg + "mid===" + mid + "gid==="
						+ pid);
			}

			@Override
			public void onOfflineMessage(ArrayList<ClientMessage> pmsgs) {

				System.out.println("C_onOfflineMessage-------------");

				msgs = pmsgs;

				if (msgs.size() > 0) {

					onOff = PushNoOffBroadcast.onoff;

					// Unlike the online path, the first-run status is not checked here; the whole
					// batch depends only on onoff.
					if (onOff) {

						for (int i = 0; i < msgs.size(); i++) {
							ClientMessage message = msgs.get(i);
							msgBean = ps.getNotificationBean(message.getMsg());

							// 私有消息使用mid，公共消息使用gid
							if (message.isPrivate()) {
								msgBean.setMsgId(message.getMid());
							} else {
								msgBean.setMsgId(message.getGid());
							}
							// Each message is reported here, but storage and notification wait for
							// message 1, where notifAdapter parses msgs again.
							callBackOnOffMsg(msgBean);

						}
						mHandler.sendEmptyMessage(1);

					}

				}

			}

			@Override
			public void onError(Throwable e, int errorCode) {
				System.out.println("error_code====" + errorCode);

			}

			@Override
			public void onClose() {
				System.out
						.println("onClose-----------------------------------");
				mHandler.sendEmptyMessageDelayed(2, 10 * 1000);

			}

		};

		new Thread(new Runnable() {
			public void run() {
				// The first run creates the client with -1 for both ids; later runs resume from
				// mid and pid.
				if (mGoPushCli == null) {
					mGoPushCli = new GoPushCli(HOST, PORT, "dishes_"
							+ PublicApplication.did, expire, -1, -1,
							mPushListener);
				} else {
					// 重连，使用放置在内存中的上一次最大的mid和pid
					mGoPushCli.resetClient(expire, mid, pid);
				}

				// 开启连接监听
				mGoPushCli.start(true);
			}
		}).start();

	}

	// 按私有/公共消息分别记录最大的mid以做重连
	private void getMaxMsgId(ClientMessage msg) {

		long tempId = msg.getMid();

		if (msg.isPrivate()) {
			mid = Math.max(tempId, mid);
		} else {
			// Private ids come from getMid, public ones from getGid. Example: pid 12 and a public
			// gid 9 leaves pid at 12.
			pid = Math.max(msg.getGid(), pid);
		}
	}

	// 上报成功与否Log
	private void callBackOnOffMsg(MessageCenterBean nb) {

		CallBackParameter cbp = new CallBackParameter();
		// The reported id is the bean's task id, not the push mid or gid.
		int msgid = nb.getTaskid();
		String did = PublicApplication.did;
		int action = 1;
		int net = NetOperation.getNetworkType(PushMsgService.this);
		String version = Tools.getLocalVersion(PushMsgService.this);

		cbp.setAction(action);
		cbp.setDid(did);
		cbp.setMsgid(msgid);

		cbp.setNet(net);
		cbp.setVersion(version);

		int errno = ps.getCallBackMsg(PushMsgService.this, cbp,
				"http://callback.example/rpc/callback/task", mHandler);

		// Only logged; a failed report is not retried.
		if (errno == 0) {
			Log.d(TAG, "callBackOnOffMsg--------------------到达上报成功..");
		} else {
			Log.d(TAG, "callBackOnOffMsg--------------------到达上报失败..");
		}

	}

	/**
	 * Offline ids are raised to the maxima here, not in the callback. The loop index becomes the
	 * notification id, so a batch of 3 uses ids 0, 1 and 2.
	 */
	private void notifAdapter() {
		for (int i = 0; i < msgs.size(); i++) {
			cmsg = msgs.get(i);

			getMaxMsgId(cmsg);
			msgBean = null;
			msgBean = ps.getNotificationBean(cmsg.getMsg());

			// 私有消息使用mid，公共消息使用gid
			if (cmsg.isPrivate()) {
				msgBean.setMsgId(cmsg.getMid());
			} else {
				msgBean.setMsgId(cmsg.getGid());
			}
			db.addMessage(msgBean);
			notifMsg(i, msgBean);
			System.out.println("notifAdapter_msg==" + cmsg.getMsg());
			System.out.println("notifAdapter_mid==" + cmsg.getMid());
			System.out.println("notifAdapter_gid==" + cmsg.getGid());
		}

	}

	// 弹出Notifaction消息展示在通知栏
	@SuppressLint("NewApi")
	private void notifMsg(int notifId, MessageCenterBean msg) {

		// Example: with lastId 7, a message with id 7 is skipped, and id 8 is shown and sets
		// lastId to 8.
		if (!(lastId == msg.getMsgId()) || lastId == 0) {

			lastId = msg.getMsgId();

			if (nManager == null) {
				nManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
			}

			notification = new Notification();

			String type = msg.getType();
			String title = msg.getTitle();
			String content = msg.getContent();
			String url = msg.getUrl();
			String category = msg.getCategory();

			int taskid = msg.getTaskid();

			Intent intent = new Intent();

			intent.putExtra("type", type);
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			intent.putExtra("url", url);
			intent.putExtra("category", category);
			intent.putExtra("taskid", taskid);
			intent.putExtra("flag", "push");

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// type must be a numeric string or parseInt throws NumberFormatException; values other
			// than 1 to 4 leave the intent with no target class.
			int indexType = Integer.parseInt(type);

			switch (indexType) {

			case 1:
				// 消息中心
				intent.setClass(PushMsgService.this, MessageCenterAy.class);
				break;

			case 2:
				// 店铺详情
				intent.setClass(PushMsgService.this, ShopMoreDetailAy.class);
				break;

			case 3:
				// 跳转至首页
				intent.setClass(PushMsgService.this, MainAy.class);
				break;

			case 4:
				// 工作午餐
				intent.setClass(PushMsgService.this, WorkingLunchAy.class);
				break;

			}

			// With FLAG_CANCEL_CURRENT and notifId as request code, each id gets a fresh pending
			// intent carrying these extras.
			pd = PendingIntent.getActivity(PushMsgService.this, notifId,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.icon = R.drawable.ic_launcher;// 设置图标
			notification.tickerText = title;// 在通知栏上的提示信息
			notification.defaults = Notification.DEFAULT_SOUND;// 声音提示

			notification.setLatestEventInfo(this, title, content, pd);
			// Assignment replaces any earlier flags, so only auto-cancel is set.
			notification.flags = Notification.FLAG_AUTO_CANCEL;// 应用在点击通知后清除对应的notification

			// Notifying with an id that is already showing replaces that notification.
			nManager.notify(notifId, notification);
		}
	}

	// 设置定时广播AlarmReceiver
	private void startAlarm(Context context) {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// First fires 30 s after scheduling, then every two hours, waking the device. Request code
		// 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces the earlier
		// alarm.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 30000, ALARM_TIME_INTERVAL,
				pendIntent);
	}
}
