/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import java.io.Serializable;

public class Path implements Serializable {

	private final float distance;
	private final long duration;

	Path(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	/** seconds */
	public long getDuration() {
		return duration;
	}
}
