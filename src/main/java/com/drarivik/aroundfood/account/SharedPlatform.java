/*
 * Immutable nickname and head of the saved account, tagged with a platform name string; onLoginOut
 * hands that name to SocialSdk.logout to end the session on that platform.
 */
package com.drarivik.aroundfood.account;

import android.content.Context;

import social.SocialSdk;

/**
 * 一个第三方平台上登录的账号
 */
public class SharedPlatform {

	private final String platform;
	private final String nikename;
	private final String head;

	public SharedPlatform(String platform, String nikename, String head) {
		this.platform = platform;
		this.nikename = nikename;
		this.head = head;
	}

	public String getNikename() {
		return nikename;
	}

	public String getHead() {
		return head;
	}

	public void onLoginOut(Context context) {
		SocialSdk.logout(context, platform);
	}
}
