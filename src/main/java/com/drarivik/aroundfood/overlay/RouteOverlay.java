/*
 * Subclasses implement addToMap by calling addSegment for each piece of the route in travel order,
 * then addStartAndEnd once at the end. The field last is the shared cursor: it starts at the start
 * point, and each drawn segment moves it to its own final point. connect uses it to draw the gray
 * dashed link to the next piece.
 */
package com.drarivik.aroundfood.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层基类：按顺序画出每一段的折线和起点标记，段与段之间、起终点与路线之间用虚线连接
 */
public abstract class RouteOverlay {

	protected static final int WALK_COLOR = 0xFF43A047;
	protected static final int DRIVE_COLOR = 0xFF1E88E5;
	protected static final int BUS_COLOR = 0xFFE5412D;
	private static final float WIDTH = 8;

	protected final Context mContext;
	protected final AMap mAMap;
	private final LatLng startPoint;
	private final LatLng endPoint;
	/**
	 * The only field that changes after construction.
	 */
	private LatLng last;

	public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = aMap;
		// Converted once here, so the start and end arguments must not be null.
		startPoint = latLng(start);
		endPoint = latLng(end);
		last = startPoint;
	}

	/**
	 * Call once per overlay; last is not reset, so a second call adds every element again and
	 * links from the previous end.
	 */
	public abstract void addToMap();

	protected static LatLng latLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * 画一段路线，并在它的起点放一个标记
	 */
	protected void addSegment(List<LatLonPoint> polyline, String title, int color) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint p : polyline) {
			points.add(latLng(p));
		}
		// An empty polyline draws nothing and leaves last unchanged, so the next segment links
		// from the earlier end.
		if (points.isEmpty()) {
			return;
		}
		connect(last, points.get(0));
		mAMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(WIDTH));
		addMarker(points.get(0), title, BitmapDescriptorFactory.HUE_AZURE);
		last = points.get(points.size() - 1);
	}

	protected void addMarker(LatLng position, String title, float hue) {
		mAMap.addMarker(new MarkerOptions().position(position).title(title)
				.icon(BitmapDescriptorFactory.defaultMarker(hue)));
	}

	/**
	 * 连到终点，并加上起点、终点标记
	 */
	protected void addStartAndEnd() {
		connect(last, endPoint);
		addMarker(startPoint, "起点", BitmapDescriptorFactory.HUE_GREEN);
		addMarker(endPoint, "终点", BitmapDescriptorFactory.HUE_RED);
	}

	private void connect(LatLng from, LatLng to) {
		// Equal points skip the link, for example when a segment begins exactly where the previous
		// one ended.
		if (!from.equals(to)) {
			mAMap.addPolyline(new PolylineOptions().add(from, to).color(0xFF9E9E9E).width(WIDTH / 2)
					.setDottedLine(true));
		}
	}
}
