/*
 * Static helpers with no shared state: logging a stream in debug mode, checking external storage
 * and sending SMS directly or through the system messaging app. They also query network state,
 * check running services and activities, and convert between dp and px. Most take a Context only
 * to reach system services or resources.
 */
package com.drarivik.aroundfood.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Common {
	
	/**
	 * 打印输入流（仅调试模式下）
	 */
	public static InputStream printInputStream(InputStream is) throws Exception {
		// In debug mode it reads the stream to its end and logs it as UTF-8. It then returns a new
		// in-memory stream over the same bytes, so the caller can still read it; otherwise the
		// input comes back untouched.
		if(BuildConfigure.DEBUG){
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (true) {
				int len = is.read(buffer);
				if (len == -1)
					break;
				baos.write(buffer, 0, len);
			}
			byte[] buf = baos.toByteArray();
			LogUtils.debug(new String(buf, "UTF-8"));
			is = new ByteArrayInputStream(buf);
		}
		return is;
	}
	
	//APP是否可以读写SETCARD
	public static boolean isExternalStorageAvailable(){
		String state = Environment.getExternalStorageState();
		
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) { //可读可写
		    return true;
		} else {
		    return false;
		}		
	}
	
	/**
	 * 通过SmsManager直接发送短信，超过70字时拆分发送
	 */
	public static void sendSMSBySys(String address, String text) {
		SmsManager smsManager = SmsManager.getDefault();
		
		// Texts over 70 characters are split by divideMessage and each part goes out as its own
		// message, with no sent or delivery intents.
		if (text.length() > 70) {
			ArrayList<String> contents = smsManager.divideMessage(text);   
			for (String msg : contents) {   
				smsManager.sendTextMessage(address, null, msg, null, null);
	        }   
		} else {
			smsManager.sendTextMessage(address, null, text, null, null); 
		}
	}

	/**
	 * 通过系统默认短信发送功能，发送短信
	 */
	public static void sendSMSBySys(Context context, String phoneNumber, String text) {
		
		//调用系统短信
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber); 
		
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri); 
		
		// NEW_TASK lets this start from a non-Activity context.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("sms_body" , text);
		
		context.startActivity(mIntent);
		
	}
	
	/**
	 * 获取网络类型
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// Returns -1 when there is no active network or it is unavailable; otherwise it returns a
		// ConnectivityManager TYPE_ constant.
		if(networkinfo == null || !(networkinfo.isAvailable())) {
			return -1;
		} else {
			return networkinfo.getType();
		}
	}
	
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isAvailable() && info.isConnected())
			return true;
		return false;
	}
	
	public static boolean isMobileAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isAvailable() && info.isConnected())
			return true;
		return false;
	}
	
	public static boolean isNetWorkAvailable(Context context) {
		// Only Wi-Fi and mobile are checked, so other transports report false here.
		if (isWifiAvailable(context) || isMobileAvailable(context))
			return true;
		return false;
	}
	
	public static boolean isNetworkConnected(Context mContext) {
    	ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = mgr.getActiveNetworkInfo();
    	// Any connected active network counts, whatever its transport.
    	if(info != null && info.isConnected()) {
    		return true;
    	} 
		return false;
	}
	
	
	public static boolean isServiceRunning(Context context, String serviceName) {
	    boolean isRunning = false;

	    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);

	    // An empty service list means the service is not running.
	    if (!(serviceList.size()>0)) {
	        return false;
	    }

	    for (int i=0; i<serviceList.size(); i++) {
	        // Matching needs the exact full class name.
	        if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {
	            isRunning = true;
	            break;
	        }
	    }
	    return isRunning; 
	}
	
	/**
	 * Please provide full class name.
	 */
	public static boolean isActivityRunning(Context context, String activityName) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the two most recent tasks are examined, matching either their base or top activity.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(2);
		
		for (int i = 0; i < list.size(); i++) {
			ActivityManager.RunningTaskInfo rti = list.get(i);
			if (rti.baseActivity.getClassName().equals(activityName) || rti.topActivity.getClassName().equals(activityName)) {
				return true;
			}
		}
		return false;
	}
	
	public static int dip2px(Context context, float dipValue) { 
        final float scale = context.getResources().getDisplayMetrics().density; 
        // Adding 0.5 before truncating rounds to nearest: at density 1.5, 11dp gives 16.5 + 0.5 =
        // 17px.
        return (int) (dipValue * scale + 0.5f); 
    } 
    
    public static int px2dip(Context context, float pxValue) { 
        final float scale = context.getResources().getDisplayMetrics().density; 
        // At density 1.5, 25px gives 16.67 + 0.5, truncated to 17dp.
        return (int) (pxValue / scale + 0.5f); 
    } 
	
}
