/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

class Step implements Serializable {

	private final String instruction;
	private final String action;
	private final String road;
	private final float distance;
	private final List<LatLonPoint> polyline;

	Step(String instruction, String action, String road, float distance, List<LatLonPoint> polyline) {
		this.instruction = instruction;
		this.action = action;
		this.road = road;
		this.distance = distance;
		this.polyline = polyline;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getAction() {
		return action;
	}

	/**
	 * This stub always returns an empty string, unlike AMap, which returns the step's secondary
	 * action from the route.
	 */
	public String getAssistantAction() {
		return "";
	}

	public String getRoad() {
		return road;
	}

	public float getDistance() {
		return distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
