/*
 * Keeps one logged-in third-party account in a private SharedPreferences file, so it survives
 * restarts, behind a lazily created singleton. init must run before any other call, because every
 * read and write goes through mPreferences, which stays null until then. save marks status 1, and
 * clear wipes every key, so status then reads back as 0.
 */
package com.drarivik.aroundfood.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 第三方登录账号的管理，账号保存在本地，重启后仍然登录
 */
public class PlatformManager {

	public static final int TYPE_QQ = 1;
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_WEIBO = 3;
	/**
	 * Indexed by the TYPE_ codes, e.g. TYPE_WEIXIN 2 gives "weixin"; index 0 matches the 0 that
	 * getPlatformType returns when nothing is saved.
	 */
	public static final String[] PLATFORMS = { "", "qq", "weixin", "weibo" };

	private static final String FILE_NAME = "platform_account";
	private static PlatformManager instance;

	private SharedPreferences mPreferences;

	public static synchronized PlatformManager getInstance() {
		if (instance == null) {
			instance = new PlatformManager();
		}
		return instance;
	}

	public void init(Context context) {
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存登录成功的账号
	 */
	public void save(int type, String uid, String nickname, String head) {
		mPreferences.edit().putInt("status", 1).putInt("platform", type).putString("uid", uid)
				.putString("nickname", nickname).putString("head", head).commit();
	}

	public int getPlatformType(Context context) {
		return mPreferences.getInt("platform", 0);
	}

	/**
	 * 1 已登录，0 未登录
	 */
	public int getAccountStatus(Context context) {
		return mPreferences.getInt("status", 0);
	}

	public SharedPlatform getAccount(Context context, int type) {
		return new SharedPlatform(PLATFORMS[type], mPreferences.getString("nickname", null),
				mPreferences.getString("head", null));
	}

	public String getAccountUid() {
		return mPreferences.getString("uid", null);
	}

	public void clear() {
		mPreferences.edit().clear().commit();
	}
}
