/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult {

	private final ArrayList<WalkPath> paths;


	WalkRouteResult(ArrayList<WalkPath> paths) {
		this.paths = paths;

	}

	public List<WalkPath> getPaths() {
		return paths;
	}

}
