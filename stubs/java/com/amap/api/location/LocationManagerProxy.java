/*
 * Stand-in for the AMap location SDK (a device: the position fix). After requestLocationData it
 * reports once, on the main thread, the fix that the system properties stub.location.lat, .lng,
 * .city, .desc and .citycode give (default: Tiananmen, 北京市).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(currentFix());
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	private static AMapLocation currentFix() {
		AMapLocation location = new AMapLocation("lbs", System.getProperty("stub.location.city", "北京市"));
		location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "39.9087")));
		location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "116.3975")));
		Bundle extras = new Bundle();
		extras.putString("desc", System.getProperty("stub.location.desc", "北京市 东城区 东长安街"));
		extras.putString("citycode", System.getProperty("stub.location.citycode", "010"));
		location.setExtras(extras);
		return location;
	}
}
