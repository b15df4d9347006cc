/*
 * Sets up process-wide state when the app starts. It stores cache paths when external storage
 * exists, sets up a crash handler, and keeps the device id and version code in static fields. It
 * then initializes the shared image loader, starts two background services and sets up platform
 * records. A V5 log upload runs every ten minutes from 30 seconds after launch: a Timer thread
 * posts a message, and mHandler handles it on the thread that created the application.
 */
package com.drarivik.aroundfood.config;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.AppReportService;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.service.PushMsgService;
import com.drarivik.aroundfood.tools.CrashHandler;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.tools.V5Uploader;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全局Application，初始化全局数据、图片缓存与后台服务。
 * 
 */
public class PublicApplication extends Application {

	/**
	 * 部分数据走系统的Application获取
	 */
	public static String did;
	/**
	 * Set in onCreate from Tools.getLocalVersionCode; like did, other code reads it statically.
	 */
	public static int version;
	
	PublicService ps = PublicService.getInstance();
	ProgressableTask task;
	List<CityBean> allCityList;
	List<CityBean> hcList = null;
	
	/**
	 * 缓存位置
	 */
	String cityPath;
	/**
	 * Both paths stay null when Tools.getSDPath returns null at startup.
	 */
	String cityHotPath;
	/**
	 * 定时上传V5日志
	 */
	private final Timer mTimer = new Timer();
	private final int HANDLER_MSG_V5UPLOADER = 100;
	/**
	 * 10 * 60 * 1000 = 600000 ms, the period between V5 uploads.
	 */
	private final long V5_UPLOADER_MILLS = 10 * 60 * 1000;
	/**
	 * Created during construction, so it is bound to that thread's looper and the upload runs
	 * there rather than on the Timer thread.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler() {
		@Override  
        public void handleMessage(Message msg) {
			switch(msg.what) {
				case HANDLER_MSG_V5UPLOADER:
					V5Uploader.getInstance().upload(PublicApplication.this.getApplicationContext());
					break;
				default:
					break;
			}
        }  
	};
	/**
	 * Runs on the Timer's own thread and only posts HANDLER_MSG_V5UPLOADER, leaving the upload to
	 * mHandler.
	 */
	private TimerTask mTask = new TimerTask() { 
		@Override  
      	public void run() {
			Message message = new Message(); 
			message.what = HANDLER_MSG_V5UPLOADER; 
			mHandler.sendMessage(message);
      	}  
	};
	
	
	@Override
	@TargetApi(9)  
	public void onCreate() {
		// Without this check the Constant paths, built by string concatenation, would begin with
		// null when no SD path exists.
		if (Tools.getSDPath() != null) {
			cityPath = Constant.SD_PATH;					
			cityHotPath = Constant.SD_PATH_CITY_HOT;	
		}

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		super.onCreate();
		did = Tools.getIMEIAndMacAddress(this);
		
		/**
		 * 获取程序版本号
		 */
		version = Tools.getLocalVersionCode(this);
		

		// 初始化缓存
		initImageLoader(getApplicationContext());

		// 启动Push消息服务
		startService(new Intent(PublicApplication.this,
				PushMsgService.class));
	
		startService(new Intent(PublicApplication.this,
				AppReportService.class));
		
		// 初始化平台记录
		PlatformManager.getInstance().init(this);
		// 启动V5日志定时上传任务, 30秒之后开始周期执行
		mTimer.schedule(mTask, 30000, V5_UPLOADER_MILLS);
	}
	
	
	 public static void initImageLoader(Context context) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
					.cacheOnDisc(true)
					 .build();
			 
			// Three loader threads at priority 4 (NORM_PRIORITY 5 minus 1). LIFO order loads the
			// newest requested images first, and the LRU memory cache holds 2 * 1024 * 1024 =
			// 2097152 bytes.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).
					memoryCacheSizePercentage(13)
					.defaultDisplayImageOptions(options)
					.writeDebugLogs()
					.build();
			ImageLoader.getInstance().init(config);
			// Only logs where StorageUtils placed the disk cache; the value is not kept.
			File cacheDir = StorageUtils.getCacheDirectory(context);
			Log.e("TAG", "cacheDir path=" + cacheDir.getAbsolutePath());
		}
}
