/*
 * Service that sends usage reports when it is created and the device has a network. It starts a
 * background thread for the active-device report. If no install report has been recorded yet, it
 * also starts an install report and adds a home-screen shortcut once. The worker threads store
 * their results in fields and post message 0 or 1 to mHandler, which logs the outcome on the main
 * thread. After 3 seconds it also runs Tools.initV5Report. onStartCommand and onBind add nothing
 * of their own.
 */
package com.drarivik.aroundfood.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.config.PublicApplication;
import com.drarivik.aroundfood.entity.AppUpdateBean;
import com.drarivik.aroundfood.entity.CountBean;
import com.drarivik.aroundfood.entity.ReportBean;
import com.drarivik.aroundfood.entity.ReportParameter;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.Tools;

/** 应用活跃统计service。 */
@SuppressLint("HandlerLeak")
public class AppReportService extends Service {

	public static final String TAG = "AppReportService";

	public AppReportService() {
	}

	PublicService ps = PublicService.getInstance();

	ReportParameter reportParameter;

	ReportBean reportBean;

	AppUpdateBean appBean;

	CountBean count;

	// android:versionCode 版本编号,版本号
	int versionCode = 1;

	/**
	 * Result of getInstallResult; the handler treats 1 as failure and any other value as success.
	 */
	int err = 0;

	// 查询internal里面是否上报的数据
	boolean countInstall;

	/**
	 * Created on the main thread, so the reads of reportBean and err in here happen on that thread
	 * after the workers have written them.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is only sent after a non-null reportBean was received, so this read
				// cannot see null.
				if (reportBean.getErrno() == 0) {
					Log.d(TAG, "-------------------------上报成功");
				} else {
					Log.d(TAG, "-------------------------上报失败");
				}
				break;
			case 1:
				if (err == 1) {
					Log.d(TAG, "-------------------------统计渠道安装失败");
				} else {
					Log.d(TAG, "-------------------------统计渠道安装成功");
					// The flag is saved only on success, so a failed install report is tried again
					// the next time the service is created.
					Tools.saveCountInstall(AppReportService.this, true);
				}
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate()");
		countInstall = Tools.getCountInstall(this);
		// Without a network none of the reports, the shortcut or the delayed call happen.
		if (NetOperation.hasNetwork(this)) {
			// 活跃上报
			initAppReport();
			// 统计安装
			if (!countInstall) {
				initAppInstallReport();
				//第一次加快捷方式，后面都不需要添加了
				boolean isShortCut = Tools.isAddShortCut(this);
				if(!isShortCut){
					Tools.addShortCut(this);
				}
			}
			// Posted on mHandler, so the report call runs on the main thread 3000 ms after
			// onCreate.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
						Tools.initV5Report(AppReportService.this,getString(R.string.action_service));
				}
			}, 3000);
		}
	}

	// 附近团活跃上报
	private void initAppReport() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化参数
				reportParameter = new ReportParameter();
				// 参数appflag表示当前是哪个app
				reportParameter.setAppflag("dishes");
				// 参数did表示活跃设备
				reportParameter.setDid(PublicApplication.did);
				// 参数version表示当前版本号
				reportParameter.setVersion(Tools
						.getLocalVersion(AppReportService.this));
				// 上报
				reportBean = ps
						.getReportBean(
								AppReportService.this,
								reportParameter,
								"http://report.device.example/rpc/report/a_device",
								mHandler);
				// A null result sends no message, so nothing is logged for it.
				if (reportBean != null) {
					mHandler.sendEmptyMessage(0); // 解析完毕
				}
			}
		}).start();
	}

	// 安装上报
	private void initAppInstallReport() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 设备的设备号
				String did = PublicApplication.did;
				// 序号渠道的pid
				String pid = Tools.getChannel(AppReportService.this);
				// 序号渠道的名称
				String pname = Tools.getChannelName(AppReportService.this, pid);
				// 对pid和did加密
				String pidpname = pid + "_" + did + "_tuanapp";
				String sign = Tools.encryption(pidpname);
				// 初始化参数
				count = new CountBean();
				count.setDid(did);
				count.setPid(pid);
				count.setPname(pname);
				count.setSign(sign);
				// 上报
				err = ps.getInstallResult(AppReportService.this, count,
						"http://install.report.example/app/api/InstallReporting",
						mHandler);
				// Sent whatever getInstallResult returned; the handler decides success from err.
				mHandler.sendEmptyMessage(1); // 解析完毕
			}
		}).start();
	}

}
