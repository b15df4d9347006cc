/*
 * init records the previous default handler and then installs the shared instance. init must run
 * before any crash, because uncaughtException reads mContext for the version and the files
 * directory. After writing the report, the same thread and exception are always forwarded when a
 * previous handler exists.
 */
package com.drarivik.aroundfood.tools;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把设备、版本和异常堆栈写入crash目录，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private boolean mInstalled;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// the system's handler is kept from the first init, so a later one never hands on to itself
		if (!mInstalled) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			mInstalled = true;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// SimpleDateFormat uses the device's default time zone and locale.
			pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			// getLocalVersion can throw IllegalStateException; the catch below absorbs it, so no
			// file is written but forwarding still happens.
			pw.println("version=" + Tools.getLocalVersion(mContext));
			ex.printStackTrace(pw);
			pw.close();
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			// The millisecond timestamp in the name gives each crash its own file.
			FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
			out.write(sw.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// A failure while writing is only printed, so the previous handler is still reached.
			e.printStackTrace();
		}
		// If no handler existed before the first init, the exception stops here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
