/*
 * Holds four values: a departure station name, an arrival station name, a bus line name, and an
 * int count of stations passed. Each has a plain getter and setter, and none is checked.
 */
package com.drarivik.aroundfood.entity;

public class WayBusBean {
	private String departureBusStation;
	/**
	 * Any int is accepted here, including negatives. The no-argument constructor leaves this at 0
	 * and the three strings null.
	 */
	private int passStationNum;
	private String arrivalBusStation;
	private String busLineName;
	
	public WayBusBean() {
		super();
	}

	/**
	 * Arguments are assigned by position. departureBusStation comes first and arrivalBusStation
	 * third, with the int between them.
	 */
	public WayBusBean(String departureBusStation, int passStationNum,
			String arrivalBusStation, String busLineName) {
		super();
		this.departureBusStation = departureBusStation;
		this.passStationNum = passStationNum;
		this.arrivalBusStation = arrivalBusStation;
		this.busLineName = busLineName;
	}

	public String getDepartureBusStation() {
		return departureBusStation;
	}

	public void setDepartureBusStation(String departureBusStation) {
		this.departureBusStation = departureBusStation;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}

	public String getArrivalBusStation() {
		return arrivalBusStation;
	}

	public void setArrivalBusStation(String arrivalBusStation) {
		this.arrivalBusStation = arrivalBusStation;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}
	
}
