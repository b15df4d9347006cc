/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.core;

import java.io.Serializable;

public class LatLonPoint implements Serializable {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
