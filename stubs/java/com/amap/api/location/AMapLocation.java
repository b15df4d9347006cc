/* Stand-in for the AMap location SDK (a device: the position fix). */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String city;

	public AMapLocation(String provider, String city) {
		super(provider);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
