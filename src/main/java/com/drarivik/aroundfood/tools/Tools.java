/*
 * Static helpers with no state of their own beyond preference files. They cover device and package
 * lookups, and settings kept either in the ijinshanfood_xml preferences or through a new
 * DataSharedPreferences on each call. They also format distances, city names and bus lines, and
 * pass actions to V5Uploader. Each getter and saver pair shares one key string, so renaming only
 * one side loses the stored value.
 */
package com.drarivik.aroundfood.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.activity.LoadAy;
import com.drarivik.aroundfood.utils.Common;
import com.drarivik.aroundfood.utils.DataSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * 工具类：设备信息、版本、本地配置、显示格式与统计上报
 */
@SuppressLint("SimpleDateFormat")
public class Tools {

	/**
	 * File used by getPreferences; the helpers that go through DataSharedPreferences do not choose
	 * their file here.
	 */
	private static final String XML_FILE_NAME = "ijinshanfood_xml";

	public static String getIMEIAndMacAddress(Context context) {
		String imei = getIMEI(context);
		String mac = getMacAddress(context);
		// Joins the IMEI and the MAC without colons, skipping whichever is null: "123" and "aa:bb"
		// give "123aabb". An empty result falls back to the Android ID.
		String did = (imei == null ? "" : imei) + (mac == null ? "" : mac.replace(":", ""));
		return did.length() > 0 ? did : getAndrodId(context);
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing permission, yields null, which getIMEIAndMacAddress
			// treats as absent.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMacAddress(Context context) {
		try {
			// Gets the Wi-Fi service from the application context; failures again yield null.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAndrodId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080 by 1920 screen gives "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * SD卡根目录，没有SD卡时为null
	 */
	public static String getSDPath() {
		if (Common.isExternalStorageAvailable()) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/**
	 * 是否安装了高德地图
	 */
	public static boolean getAppIn(Context context) {
		return isPackgeApk(context);
	}

	public static boolean isPackgeApk(Context context) {
		try {
			// A NameNotFoundException means the package is not installed, so the result is false.
			return context.getPackageManager().getPackageInfo("com.autonavi.minimap", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getApplicationName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * Reads the whole asset into memory as UTF-8 and returns null on any error, so callers must
	 * check for null.
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A missing own package becomes an unchecked IllegalStateException, which getLocalVersion and
	 * getLocalVersionCode pass on to callers such as CrashHandler.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getLocalVersion(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getLocalVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getChannel(Context context) {
		return context.getString(R.string.pid);
	}

	public static String getChannelName(Context context, String pid) {
		// Returns the channel_name resource only when pid equals the pid resource; otherwise
		// returns pid itself, including null.
		return getChannel(context).equals(pid) ? context.getString(R.string.channel_name) : pid;
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Creates a new DataSharedPreferences on every call; nothing is cached here.
	 */
	private static DataSharedPreferences getShared(Context context) {
		return new DataSharedPreferences(context);
	}

	public static void saveLatLngCityID(Context context, String cityId, double lat, double lng) {
		// Stores in ijinshanfood_xml, under keys separate from the loction_lat and loction_lng
		// values kept through DataSharedPreferences.
		getPreferences(context).edit().putString("city_id", cityId)
				.putString("lat", String.valueOf(lat))
				.putString("lng", String.valueOf(lng)).commit();
	}

	public static String getCurrentCityId(Context context) {
		// Empty string until a city id has been saved.
		return getShared(context).getString("current_city_id", "");
	}

	public static void saveCurrentCityId(Context context, String cityId) {
		getShared(context).putString("current_city_id", cityId);
	}

	/**
	 * 浏览的城市不是定位城市时为true
	 */
	public static boolean getCurrentCityIdStatus(Context context) {
		// The negation of the location-city flag, so it is true until saveLoctionCityFlag(true)
		// has been called.
		return !getLoctionCityFlag(context);
	}

	public static String getCurrentCityName(Context context) {
		return getShared(context).getString("current_city_name", "");
	}

	public static void saveCurrentCityName(Context context, String cityName) {
		getShared(context).putString("current_city_name", cityName);
	}

	public static boolean getLoctionCityFlag(Context context) {
		return getShared(context).getBoolean("loction_city_flag", false);
	}

	public static void saveLoctionCityFlag(Context context, boolean flag) {
		getShared(context).putBoolean("loction_city_flag", flag);
	}

	public static String getLoctionLat(Context context) {
		// Defaults to "0" when nothing has been saved, as does getLoctionLng.
		return getShared(context).getString("loction_lat", "0");
	}

	public static String getLoctionLng(Context context) {
		return getShared(context).getString("loction_lng", "0");
	}

	public static void saveLoctionLatLng(Context context, double lat, double lng) {
		// Two separate writes, each formatted by String.valueOf; for example, 39.9 is stored as
		// "39.9".
		getShared(context).putString("loction_lat", String.valueOf(lat));
		getShared(context).putString("loction_lng", String.valueOf(lng));
	}

	/**
	 * 是否已经选过城市
	 */
	public static boolean getToCityIsFirst(Context context) {
		return getShared(context).getBoolean("to_city_is_first", false);
	}

	public static void saveToCityIsFirst(Context context, boolean b) {
		getShared(context).putBoolean("to_city_is_first", b);
	}

	/**
	 * 消息推送开关
	 */
	public static boolean getOnOffStatus(Context context) {
		// Defaults to true, so pushes count as on until saveOnOff(false) is called.
		return getShared(context).getBoolean("on_off", true);
	}

	public static void saveOnOff(Context context, boolean onOff) {
		getShared(context).putBoolean("on_off", onOff);
	}

	/**
	 * 推送开关是否已初始化
	 */
	public static boolean getOnOffStatusFirst(Context context) {
		return getShared(context).getBoolean("on_off_first", false);
	}

	public static void saveOnOffIsFirst(Context context, boolean b) {
		getShared(context).putBoolean("on_off_first", b);
	}

	/**
	 * 菜单的"订单"、"反馈"是否已看过
	 */
	public static SharedPreferences getNewMenuFlagSp(Context context) {
		// Same file as getPreferences; setNewMenuFlag writes the flags under the keys order and
		// feed.
		return getPreferences(context);
	}

	public static void setNewMenuFlag(Context context, boolean order, boolean feed) {
		// Both flags are written together in one commit.
		getPreferences(context).edit().putBoolean("order", order).putBoolean("feed", feed).commit();
	}

	public static boolean getCountInstall(Context context) {
		return getShared(context).getBoolean("count_install", false);
	}

	public static void saveCountInstall(Context context, boolean b) {
		getShared(context).putBoolean("count_install", b);
	}

	public static boolean isAddShortCut(Context context) {
		return getShared(context).getBoolean("add_short_cut", false);
	}

	/**
	 * 添加桌面快捷方式
	 */
	public static void addShortCut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// Asks the launcher not to add a second copy of an existing shortcut.
		shortcut.putExtra("duplicate", false);
		// The shortcut opens LoadAy as a launcher entry.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, LoadAy.class));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
		// Set right after the broadcast; whether the launcher created the shortcut is not checked.
		getShared(context).putBoolean("add_short_cut", true);
	}

	/**
	 * 上次检查更新的日期(yyyyMMdd)
	 */
	public static int getCurrentDate(Context context) {
		// Returns 0 when never saved, which isDateBefore treats as before any real day.
		return getShared(context).getInt("flag_date", 0);
	}

	public static void saveFlagDate(Context context, Date date) {
		// Stores the day as the integer form of yyyyMMdd, so a later day always compares larger.
		getShared(context).putInt("flag_date", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date)));
	}

	/**
	 * flagDate是否在今天之前
	 */
	public static boolean isDateBefore(int flagDate) {
		// The integer comparison works because yyyyMMdd grows with the date; today is taken in the
		// default time zone.
		return flagDate < Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	/**
	 * 距离：小于1000为米数，否则为保留一位小数的公里数
	 */
	public static String showDistance(double distance) {
		// Below 1000 the value is truncated, so 999.9 gives "999". From 1000 it is shown in
		// thousands, so 1234 gives "1.2". No unit is added, and the default locale picks the
		// decimal separator.
		if (distance < 1000) {
			return String.valueOf((int) distance);
		}
		return String.format("%.1f", distance / 1000);
	}

	/**
	 * 定位城市名去掉"市"，如"北京市"为"北京"
	 */
	public static String showCity(Context context, String city) {
		if (city == null) {
			return "";
		}
		// Only a trailing 市 is removed, and null becomes an empty string.
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/**
	 * 定位描述去掉省市，如"北京市 海淀区 中关村大街"为"海淀区 中关村大街"
	 */
	public static String showLocation(Context context, String desc) {
		if (desc == null) {
			return "";
		}
		// Keeps the text after the first 市; when there is none, indexOf gives -1 and the whole
		// trimmed text is kept.
		int i = desc.indexOf("市");
		return desc.substring(i + 1).trim();
	}

	/**
	 * 公交线路名去掉括号里的起止站，如"944路(A--B)"为"944路"
	 */
	public static String showBusLine(Context context, String busLine) {
		// busLine must not be null; without a parenthesis the name comes back unchanged.
		int i = busLine.indexOf("(");
		return i >= 0 ? busLine.substring(0, i) : busLine;
	}

	/**
	 * 以万为单位的购买人数，保留一位小数
	 */
	public static String showBought(double bought) {
		// For example, 12345 gives "1.2"; no unit is appended.
		return String.format("%.1f", bought / 10000);
	}

	/**
	 * 商家电话可能有多个，取第一个
	 */
	public static String getPhone(String phone) {
		if (phone == null) {
			return null;
		}
		// Splits on commas, semicolons, slashes, 、 and whitespace, in ASCII or full-width forms.
		// For example, "123, 456" gives "123". Input made only of separators gives an empty
		// string.
		for (String p : phone.trim().split("[,，;；/、\\s]+")) {
			if (p.length() > 0) {
				return p;
			}
		}
		return "";
	}

	public static String getCategoryName(Context context, String cateId) {
		// The two arrays are matched by position, so category_ids and category_names must stay in
		// the same order; an unknown id gives the all label.
		String[] ids = context.getResources().getStringArray(R.array.category_ids);
		int i = Arrays.asList(ids).indexOf(cateId);
		return i >= 0 ? context.getResources().getStringArray(R.array.category_names)[i]
				: context.getString(R.string.all);
	}

	/**
	 * 分类在菜系列表中的位置，0为"全部"
	 */
	public static int getCategoryIndex(Context context, String name) {
		String[] names = context.getResources().getStringArray(R.array.category_names);
		// indexOf gives -1 for an unknown name, which maps to 0 like the all entry; a match at
		// position 0 gives 1.
		return Arrays.asList(names).indexOf(name) + 1;
	}

	public static void call(Context context, String phone) {
		if (phone != null && phone.length() > 0) {
			// ACTION_DIAL opens the dialer with the number filled in instead of calling; a null or
			// empty number does nothing.
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		}
	}

	/**
	 * 记录一次V5统计行为，由V5Uploader定时上传
	 */
	public static void initV5Report(Context context, String action) {
		V5Uploader.getInstance().record(context.getApplicationContext(), action);
	}

	/**
	 * MD5签名
	 */
	public static String encryption(String str) {
		try {
			// Hashes the UTF-8 bytes; a failed algorithm lookup surfaces as IllegalStateException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps negative bytes to 0 to 255, so each byte gives exactly two
				// lowercase hex digits; -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String stringToHex(String str) {
		StringBuilder sb = new StringBuilder();
		// Uses the platform default charset, unlike encryption, which uses UTF-8.
		for (byte b : str.getBytes()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String randomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits; a length of 0
			// gives an empty string.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
