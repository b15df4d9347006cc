/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult {

	private final ArrayList<BusPath> paths;
	private final float taxiCost;

	BusRouteResult(ArrayList<BusPath> paths, float taxiCost) {
		this.paths = paths;
		this.taxiCost = taxiCost;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	public float getTaxiCost() {
		return taxiCost;
	}
}
