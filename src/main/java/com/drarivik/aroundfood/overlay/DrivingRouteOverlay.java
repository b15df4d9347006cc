/*
 * Draws a driving route by passing each DriveStep's polyline and instruction to addSegment in
 * order. It then calls addStartAndEnd, which links from wherever the last segment ended.
 */
package com.drarivik.aroundfood.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {

	private final DrivePath mPath;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		mPath = path;
	}

	@Override
	public void addToMap() {
		for (DriveStep step : mPath.getSteps()) {
			addSegment(step.getPolyline(), step.getInstruction(), DRIVE_COLOR);
		}
		addStartAndEnd();
	}
}
