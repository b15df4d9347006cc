/*
 * Draws a bus route from a BusPath by calling RouteOverlay.addSegment in step order. Each step
 * contributes its walking sub-steps first, then its bus line, then an orange marker at the station
 * where that line ends.
 */
package com.drarivik.aroundfood.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

/**
 * 公交路线图层：步行段和乘车段，上车站、下车站有标记
 */
public class BusRouteOverlay extends RouteOverlay {

	private final BusPath mPath;

	public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		mPath = path;
	}

	@Override
	public void addToMap() {
		for (BusStep step : mPath.getSteps()) {
			// A step can lack a walk part or a bus line, so each is checked for null separately.
			if (step.getWalk() != null) {
				for (WalkStep walk : step.getWalk().getSteps()) {
					addSegment(walk.getPolyline(), walk.getInstruction(), WALK_COLOR);
				}
			}
			RouteBusLineItem line = step.getBusLine();
			if (line != null) {
				// The boarding station and line name become the title of the marker that
				// addSegment puts at the line's first point.
				addSegment(line.getPolyline(), line.getDepartureBusStation().getBusStationName() + " 上车 "
						+ line.getBusLineName(), BUS_COLOR);
				addMarker(latLng(line.getArrivalBusStation().getLatLonPoint()),
						line.getArrivalBusStation().getBusStationName() + " 下车", BitmapDescriptorFactory.HUE_ORANGE);
			}
		}
		// Runs last, so the dashed link to the end point starts from the final segment drawn.
		addStartAndEnd();
	}
}
