/*
 * Counts actions in a private SharedPreferences file, one integer per action name, and uploads
 * them through subclass hooks. formatUploadLine turns each name and count into a line, and post
 * sends the lines joined by newlines. record and the two locked blocks in upload synchronize on
 * the same instance, so the snapshot and the later subtraction never interleave with a record
 * call.
 */
package com.drarivik.aroundfood.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线统计：行为记录先存到本地（进程重启后仍在），upload时在后台线程整批上传，成功后才删除。
 */
public abstract class OfflineUploader {

	private static final String FILE_NAME = "offline_uploader";

	/**
	 * isOk accepts 200 to 299. upload also treats a null result, as sendPost returns on error, as
	 * a failure.
	 */
	public static class HttpResult {
		public int statusCode;
		public String body;

		public HttpResult(int statusCode, String body) {
			this.statusCode = statusCode;
			this.body = body;
		}

		public boolean isOk() {
			return statusCode / 100 == 2;
		}
	}

	/**
	 * 同一行为合并为一条记录并计数（唯一支持的方式）
	 */
	public void setCombine(boolean combine) {
	}

	/**
	 * Called on the upload thread; returning null or a non-2xx result keeps every count for the
	 * next upload.
	 */
	public abstract HttpResult post(Context ctx, String data);

	public abstract String formatUploadLine(String action, int count);

	/**
	 * 记录一次行为
	 */
	public synchronized void record(Context ctx, String action) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Reads, increments and commits while holding the lock, so two records of the same action
		// both count.
		sp.edit().putInt(action, sp.getInt(action, 0) + 1).commit();
	}

	/**
	 * 上传已记录的行为，失败时留到下一次
	 */
	public void upload(final Context ctx) {
		final SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Returns early so no thread starts when nothing is stored.
		if (sp.getAll().isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Integer> records = new HashMap<String, Integer>();
				StringBuilder data = new StringBuilder();
				synchronized (OfflineUploader.this) {
					for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
						// The cast assumes only record writes to this file.
						int count = (Integer) e.getValue();
						records.put(e.getKey(), count);
						if (data.length() > 0) {
							data.append("\n");
						}
						data.append(formatUploadLine(e.getKey(), count));
					}
				}
				// Runs outside the lock, so record is not blocked while the request is in flight.
				HttpResult result = post(ctx, data.toString());
				if (result != null && result.isOk()) {
					synchronized (OfflineUploader.this) {
						SharedPreferences.Editor editor = sp.edit();
						for (Map.Entry<String, Integer> e : records.entrySet()) {
							// Subtracts the uploaded count instead of clearing the key: if 3 were
							// sent and 5 are now stored, 2 remain.
							int left = sp.getInt(e.getKey(), 0) - e.getValue();
							if (left > 0) {
								editor.putInt(e.getKey(), left);
							} else {
								editor.remove(e.getKey());
							}
						}
						editor.commit();
					}
				}
			}
		}).start();
	}

	/**
	 * POST原始数据，出错时返回null
	 */
	protected HttpResult sendPost(String url, byte[] body) {
		try {
			// Only spaces are escaped; any other special characters in url must already be
			// encoded.
			HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// A non-2xx reply is read from the error stream, which can be null; the body is then
			// empty.
			InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				in.close();
			}
			conn.disconnect();
			return new HttpResult(code, bos.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
