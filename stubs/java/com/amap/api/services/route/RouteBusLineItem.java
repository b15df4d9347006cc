/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {

	private final BusStationItem departureBusStation;
	private final BusStationItem arrivalBusStation;
	private final float duration;
	private final int passStationNum;
	private final List<LatLonPoint> polyline;

	RouteBusLineItem(String busLineName, float distance, float price, BusStationItem departure,
			BusStationItem arrival, float duration, int passStationNum, List<LatLonPoint> polyline) {
		super(busLineName, distance, departure.getBusStationName(), arrival.getBusStationName(), price);
		this.departureBusStation = departure;
		this.arrivalBusStation = arrival;
		this.duration = duration;
		this.passStationNum = passStationNum;
		this.polyline = polyline;
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public float getDuration() {
		return duration;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
