/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.busline;

import java.io.Serializable;

public class BusLineItem implements Serializable {

	private final String busLineName;
	private final float distance;
	private final String originatingStation;
	private final String terminalStation;
	private final float totalPrice;

	public BusLineItem(String busLineName, float distance, String originatingStation,
			String terminalStation, float totalPrice) {
		this.busLineName = busLineName;
		this.distance = distance;
		this.originatingStation = originatingStation;
		this.terminalStation = terminalStation;
		this.totalPrice = totalPrice;
	}

	public String getBusLineName() {
		return busLineName;
	}

	/**
	 * This stub always returns the same type string, unlike AMap's BusLineItem, which reports the
	 * line's type from the search result.
	 */
	public String getBusLineType() {
		return "普通公交";
	}

	public float getDistance() {
		return distance;
	}

	public String getOriginatingStation() {
		return originatingStation;
	}

	public String getTerminalStation() {
		return terminalStation;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	@Override
	public String toString() {
		return busLineName;
	}
}
