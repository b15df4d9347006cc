/*
 * Adds nothing to WayDriveBean and only gives walking steps their own type.
 */
package com.drarivik.aroundfood.entity;

/**
 * 步行路线的一步，与驾车的一步字段相同
 */
public class WayWalkBean extends WayDriveBean {

	public WayWalkBean() {
		super();
	}
}
