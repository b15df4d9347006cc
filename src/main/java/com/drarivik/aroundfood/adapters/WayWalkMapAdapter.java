/*
 * Walking steps reuse the driving row as it is; WayWalkBean must be a WayDriveBean subtype for
 * this constructor to compile.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;

import com.drarivik.aroundfood.entity.WayWalkBean;

import java.util.List;

/**
 * 步行路线的每一步
 */
public class WayWalkMapAdapter extends WayDriveMapAdapter {

	public WayWalkMapAdapter(Context context, List<WayWalkBean> list) {
		super(context, list);
	}
}
