/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem extends WalkPath {

	RouteBusWalkItem(float distance, long duration, List<WalkStep> steps) {
		super(distance, duration, steps);
	}
}
