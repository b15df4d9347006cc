/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

	private final float busDistance;
	private final float walkDistance;
	private final float cost;
	private final List<BusStep> steps;

	BusPath(float busDistance, float walkDistance, float cost, long duration, List<BusStep> steps) {
		super(busDistance + walkDistance, duration);
		this.busDistance = busDistance;
		this.walkDistance = walkDistance;
		this.cost = cost;
		this.steps = steps;
	}

	public float getBusDistance() {
		return busDistance;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public float getCost() {
		return cost;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
