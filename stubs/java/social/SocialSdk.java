/*
 * Stand-in for the QQ, WeChat and Weibo sign-in and share services. A sign-in for a platform
 * answers, on the main thread, an account made from the device id and the platform (uid,
 * nickname and a head picture on the replacement server); a share request is accepted and
 * reported as sent.
 */
package social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SocialSdk {

	public static final String HEAD_URL = "http://img.example/img/head.png";

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static class Account {
		public final String uid;
		public final String nickname;
		public final String head;

		Account(String uid, String nickname, String head) {
			this.uid = uid;
			this.nickname = nickname;
			this.head = head;
		}
	}

	public interface LoginListener {
		void onComplete(Account account);
	}

	public interface ShareListener {
		void onComplete(boolean sent);
	}

	/** platform: "qq", "weixin" or "weibo" */
	public static void login(Context context, final String platform, final String deviceId,
			final LoginListener listener) {
		handler.post(new Runnable() {
			public void run() {
				String tail = deviceId.length() > 4 ? deviceId.substring(deviceId.length() - 4) : deviceId;
				listener.onComplete(new Account(platform + "_" + deviceId, platform + "用户" + tail, HEAD_URL));
			}
		});
	}

	/** the service forgets the sign-in; the stand-in keeps none */
	public static void logout(Context context, String platform) {
	}

	/** scene 0: a friend, 1: moments */
	public static void share(Context context, int scene, String title, String desc, String image,
			String url, final ShareListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete(true);
			}
		});
	}
}
