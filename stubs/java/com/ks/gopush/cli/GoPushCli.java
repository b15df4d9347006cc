/*
 * Stand-in for the push server's client (GoPush). start() asks the replacement server at
 * host:port (GET /msg/get?key=..&mid=..) for the messages queued for the key after the last id:
 * the first answer goes to onOfflineMessage, later ones to onOnlineMessage, one poll every
 * stub.push.poll ms (default 2000). When the server can't be reached it reports onError and
 * onClose. A newer client for the same process ends the older one's connection.
 */
package com.ks.gopush.cli;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoPushCli {

	private static volatile GoPushCli active;

	private final String host;
	private final int port;
	private final String key;
	private final GoPushListener listener;
	private long mid;

	public GoPushCli(String host, int port, String key, int expire, long mid, long pmid,
			GoPushListener listener) {
		this.host = host;
		this.port = port;
		this.key = key;
		this.mid = mid;
		this.listener = listener;
		active = this;
	}

	public void resetClient(int expire, long mid, long pmid) {
		this.mid = mid;
		active = this;
	}

	/** Runs on the caller's thread; the app only calls start(true). */
	public void start(boolean sync) {
		long poll = Long.parseLong(System.getProperty("stub.push.poll", "2000"));
		boolean first = true;
		try {
			while (active == this) {
				ArrayList<ClientMessage> messages = fetch();
				if (first) {
					listener.onOpen();
					listener.onOfflineMessage(messages);
					first = false;
				} else {
					for (ClientMessage m : messages) {
						listener.onOnlineMessage(m);
					}
				}
				Thread.sleep(poll);
			}
		} catch (InterruptedException e) {
			listener.onClose();
		} catch (Exception e) {
			listener.onError(e, -1);
			listener.onClose();
		}
	}

	private ArrayList<ClientMessage> fetch() throws Exception {
		URL url = new URL("http://" + host + ":" + port + "/msg/get?key=" + URLEncoder.encode(key, "UTF-8")
				+ "&mid=" + mid);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		JSONObject json = new JSONObject(body.toString("UTF-8"));
		if (json.getInt("ret") != 0) {
			throw new IllegalStateException(json.optString("msg"));
		}
		JSONArray msgs = json.getJSONObject("data").getJSONArray("msgs");
		ArrayList<ClientMessage> list = new ArrayList<ClientMessage>();
		for (int i = 0; i < msgs.length(); i++) {
			JSONObject m = msgs.getJSONObject(i);
			mid = Math.max(mid, m.getLong("mid"));
			list.add(new ClientMessage(m.getString("msg"), m.getLong("mid"), m.optLong("gid")));
		}
		return list;
	}
}
