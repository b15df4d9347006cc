/*
 * Draws a walking route by passing each WalkStep's polyline and instruction to addSegment in
 * order. It then calls addStartAndEnd, which links from the last segment's end.
 */
package com.drarivik.aroundfood.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {

	private final WalkPath mPath;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		mPath = path;
	}

	@Override
	public void addToMap() {
		for (WalkStep step : mPath.getSteps()) {
			addSegment(step.getPolyline(), step.getInstruction(), WALK_COLOR);
		}
		addStartAndEnd();
	}
}
