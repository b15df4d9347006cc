/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep extends Step {

	DriveStep(String instruction, String action, String road, float distance, List<LatLonPoint> polyline) {
		super(instruction, action, road, distance, polyline);
	}
}
