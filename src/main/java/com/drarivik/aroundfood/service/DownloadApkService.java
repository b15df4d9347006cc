/*
 * Service that downloads a file from the "url" extra to external storage and tracks progress in a
 * status-bar notification. A worker thread downloads the file and posts message 1 when it starts,
 * then 100 on success or -1 on any exception. The main-thread handler reacts to those messages.
 * Message 1 starts a runnable that redraws the percentage every second. Message 100 stops that
 * runnable, shows a completion notification, opens the package installer and stops the service.
 * Message -1 stops the runnable, removes the notification, shows a toast and stops the service.
 */
package com.drarivik.aroundfood.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.activity.InstallApk;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.utils.DataSharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

/** 下载apk的服务 */
public class DownloadApkService extends Service {

	private PendingIntent pendingIntent;

	private NotificationManager manager;

	private Notification notification;

	private RemoteViews contentView;

	private final static int NOTICE_ID = 1222;

	private String urlAddress;

	private String SDPATH;

	private String appdata;

	/**
	 * Starts at 1 and is replaced by the reported content length.
	 */
	private int fileSize = 1;

	/**
	 * Written by the worker thread and read by the main-thread runnable to compute the percentage.
	 */
	private int downLoadFileSize = 0;

	/**
	 * Also used as the file name on disk, so the saved file is SDPATH plus this text.
	 */
	private String filename = "身边美食团正在下载";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent is ignored. A missing "url" extra only shows the failure toast.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			urlAddress = bundle.getString("url");
			if(urlAddress!=null){
				System.out.println("onStart----------------url=="+urlAddress);
				SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/";
				new Thread() {
					public void run() {
						try {
							// 发送一条空消息
							sendMsg(1);
							down_file(urlAddress, SDPATH);
							// 发送一条空消息
							sendMsg(100);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							sendMsg(-1);
						} catch (Exception e) {
							e.printStackTrace();
							sendMsg(-1);
						}
					};
				}.start();
				// 状态栏通知
				notifMe();
			}
			else
				ToastUtil.show(getApplicationContext(), "抱歉，更新失败");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Only builds the progress notification and stores it in fields. The first manager.notify
	 * happens in the runnable.
	 */
	private void notifMe() {
		// 定义Notification的各种属性
		int icon = R.drawable.ic_launcher;
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义状态栏显示的通知文本提示
		CharSequence tickerText = "";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		// 定义下拉通知栏时要展现的内容信息

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, "文件下载中....", filename,
				contentIntent);
		// 自定义的notification layout view
		contentView = new RemoteViews(getPackageName(),
				R.layout.notification_view_sample);
		contentView.setTextViewText(R.id.notificationTitle, filename);
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

		notification.contentView = contentView;
		// 绑定Notification
		notification.contentIntent = contentIntent;
	}

	/**
	 * Replaces the progress notification under the same ID. Tapping it opens InstallApk with the
	 * saved file path as "appurl".
	 */
	private void notifStopMe() {
		// 定义Notification的各种属性
		int icon = R.drawable.ic_launcher;
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义状态栏显示的通知文本提示
		CharSequence tickerText = "";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		Bundle b = new Bundle();
		b.putString("appurl", appdata);
		Intent it = new Intent();
		it.putExtras(b);
		it.setClass(DownloadApkService.this, InstallApk.class);

		pendingIntent = PendingIntent.getActivity(this, 0, it, 0);
		notification.setLatestEventInfo(this, "身边美食团已下载",
				"身边美食团已下载", pendingIntent);
		// 自定义的notification layout view
		contentView = new RemoteViews(getPackageName(),
				R.layout.notification_view_sample2);
		contentView.setTextViewText(R.id.notificationTitle, "身边美食团已下载");
		contentView.setTextViewText(R.id.notificationPercent, "点击安装");
		notification.contentView = contentView;
		// 绑定Notification，发送通知请求
		notification.contentIntent = pendingIntent;
		// 点击后自动消失，并作为进行中的通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		manager.notify(NOTICE_ID, notification);
	}

	/**
	 * 下载文件到本地
	 * 
	 * @param urlStr
	 * @param path
	 * @throws Exception
	 */
	public void down_file(String urlStr, String path) throws Exception {
		// An empty URL returns without writing anything.
		if (!TextUtils.isEmpty(urlStr)) {
			filename = "身边美食团正在下载";
			appdata = path + filename;

			URL url = new URL(urlStr);

			URLConnection conn = url.openConnection();

			conn.connect();

			InputStream is = conn.getInputStream();

			// getContentLength returns -1 when the length is unknown. That is turned into an
			// exception below, which makes the worker send -1.
			this.fileSize = conn.getContentLength();

			Log.d("setting", "文件大小：" + fileSize);

			if (this.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");

			if (is == null)
				throw new RuntimeException("stream is null");

			FileOutputStream fos = new FileOutputStream(
					path + filename);

			byte[] buf = new byte[1024];
			// 写入到文件中
			downLoadFileSize = 0;
			int numread;
			// 写到本地
			while ((numread = is.read(buf)) != -1) {

				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
			}
			fos.close();
			try {
				is.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();

		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Draws the bar at 100% and stops the timer. It then swaps in the completion
			// notification, starts the installer and stops the service, in that order.
			if (!Thread.currentThread().isInterrupted() && msg.what == 100) { // 线程未被打断时处理下载完成
				// update progress bar
				contentView.setTextViewText(R.id.notificationTitle,
						filename);
				contentView.setTextViewText(R.id.notificationPercent,
						"100%");
				contentView.setProgressBar(R.id.notificationProgress, 100,
						100, false);
				manager.notify(NOTICE_ID,
						notification); // 每次都要重新更新 notification 至状态栏，系统才会重绘
				handler.removeCallbacks(runnable);
				notifStopMe();
				goInstallApk(); //下载完毕，那么启动安装
				stopSelf();
			}
			if (msg.what == -1) { // 下载失败：停止刷新进度，告诉用户
				handler.removeCallbacks(runnable);
				manager.cancel(NOTICE_ID);
				ToastUtil.show(getApplicationContext(), "抱歉，更新失败");
				stopSelf();
			}
			if (msg.what == 1) {
				// Starts the once-a-second refresh, which runs until removeCallbacks is called for
				// message 100 or -1.
				handler.post(runnable); // 启动timer
			}
			super.handleMessage(msg);
		}

	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The product is taken as a long so large files do not overflow int; for example,
			// 512000 of 2048000 bytes gives 51200000 / 2048000 = 25%.
			int x = fileSize > 0 ? (int) (downLoadFileSize * 100L / fileSize) : 0;
			contentView.setTextViewText(R.id.notificationPercent, x + "%");
			contentView.setProgressBar(R.id.notificationProgress, 100, x, false);
			manager.notify(NOTICE_ID,
					notification); // 每次都要重新更新 notification 至状态栏，系统才会重绘
			// Reschedules itself, so the refresh repeats until the handler removes it.
			handler.postDelayed(runnable, 1000); // 每秒钟刷新一次
		}
	};
	
	/**
	 * 启动安装
	 */
	private void goInstallApk() {
		// Clears the stored new-version flag before handing the file to the installer.
		new DataSharedPreferences(getApplicationContext()).putBoolean("has_newversion", false); //该设置新的版本为已经下载
		Uri uri = Uri.fromFile(new File(appdata));  
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(uri, "application/vnd.android.package-archive");  
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);  
	}
}
