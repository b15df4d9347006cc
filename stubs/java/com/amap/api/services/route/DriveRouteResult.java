/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {

	private final ArrayList<DrivePath> paths;


	DriveRouteResult(ArrayList<DrivePath> paths) {
		this.paths = paths;

	}

	public List<DrivePath> getPaths() {
		return paths;
	}

}
