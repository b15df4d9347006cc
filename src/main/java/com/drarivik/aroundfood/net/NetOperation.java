/*
 * Performs blocking HTTP requests through HttpURLConnection. Both httpPost overloads send a POST
 * with a form body and httpGet sends a GET, all through request, which returns the whole response
 * body decoded as UTF-8. The Context arguments are not used on the request path, and the calls
 * must run off the Android main thread. The network-state methods only delegate to Common.
 */
package com.drarivik.aroundfood.net;

import android.content.Context;
import android.os.Handler;

import com.drarivik.aroundfood.utils.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 网络请求与网络状态。请求失败或返回非2xx时抛出IOException，Handler留给调用者自己用。
 */
public class NetOperation {

	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each phase fails after
	 * about 20 seconds.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * 以UTF-8表单POST参数，值可以为null
	 */
	public static String httpPost(Context context, String url, List<NameValuePair> params, Handler handler)
			throws IOException {
		return request(url, URLEncodedUtils.format(params, "UTF-8"));
	}

	public static String httpPost(Context context, String url, Handler handler) throws IOException {
		// Passes an empty form instead of null, so this still sends a POST, with a zero-length
		// body.
		return request(url, "");
	}

	/**
	 * GET，参数已在url中
	 */
	public static String httpGet(Context context, String url, Handler handler) throws IOException {
		// A null form selects GET: request skips the output stream and leaves the method at the
		// HttpURLConnection default.
		return request(url, null);
	}

	private static String request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// The body is written and its stream closed before getResponseCode reads the reply.
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		try {
			int code = conn.getResponseCode();
			// Any code outside 200 to 299 becomes an IOException; for example, integer division
			// turns 304 into 3 and 404 into 4.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = Common.printInputStream(conn.getInputStream());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			// disconnect runs both after a successful read and after an exception.
			conn.disconnect();
		}
	}

	public static boolean hasNetwork(Context context) {
		return Common.isNetworkConnected(context);
	}

	public static boolean getNetworkWifi(Context context) {
		return Common.isWifiAvailable(context);
	}

	public static int getNetworkType(Context context) {
		return Common.getNetworkType(context);
	}
}
