/*
 * Stand-in for AMap's route search service (its servers can't be had). It plans each route
 * itself: an L-shaped path between the two points (first north/south, then east/west), with the
 * distance measured on the sphere and the duration from a speed per mode. A bus route walks to a
 * stop a tenth of the way along, rides to a stop nine tenths along, and walks on. The answer comes
 * on the main thread with result code 0; two equal points give an empty result.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

	private static final double WALK_SPEED = 1.2;
	private static final double DRIVE_SPEED = 8.0;
	private static final double BUS_SPEED = 6.0;
	private static final double STOP_SPACING = 800;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * Mode, city and nightFlag are ignored here, so every bus query plans alike, unlike AMap,
		 * which uses them to choose and filter routes.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * Via points, avoid areas and the avoided road are ignored in this stub, unlike AMap's
		 * drive search, which routes through or around them.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final ArrayList<WalkPath> paths = new ArrayList<WalkPath>();
		List<WalkStep> steps = walkSteps(query.fromAndTo.from, query.fromAndTo.to);
		if (!steps.isEmpty()) {
			float d = length(steps);
			paths.add(new WalkPath(d, (long) (d / WALK_SPEED), steps));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWalkRouteSearched(new WalkRouteResult(paths), 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final ArrayList<DrivePath> paths = new ArrayList<DrivePath>();
		List<DriveStep> steps = new ArrayList<DriveStep>();
		for (WalkStep s : walkSteps(query.fromAndTo.from, query.fromAndTo.to)) {
			steps.add(new DriveStep(s.getInstruction().replace("步行", "行驶"), s.getAction(), s.getRoad(),
					s.getDistance(), s.getPolyline()));
		}
		if (!steps.isEmpty()) {
			float d = 0;
			for (DriveStep s : steps) {
				d += s.getDistance();
			}
			paths.add(new DrivePath(d, (long) (d / DRIVE_SPEED), steps));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(new DriveRouteResult(paths), 0);
			}
		});
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		final ArrayList<BusPath> paths = new ArrayList<BusPath>();
		float total = distance(from, to);
		if (total > 0) {
			LatLonPoint stopA = along(from, to, 0.1);
			LatLonPoint stopB = along(from, to, 0.9);
			RouteBusWalkItem walkIn = walkItem(from, stopA);
			RouteBusWalkItem walkOut = walkItem(stopB, to);
			float ride = distance(stopA, stopB);
			int stations = Math.max(1, (int) (ride / STOP_SPACING));
			// The fare is a fixed formula, 2 plus 1 for each full 5000 m ridden (a 12000 m ride
			// gives 4), unlike AMap, which returns fares from its route data.
			float price = 2 + (int) (ride / 5000);
			RouteBusLineItem line = new RouteBusLineItem("1路(" + "东站--西站)", ride, price,
					new BusStationItem("上车站", stopA), new BusStationItem("下车站", stopB),
					(float) (ride / BUS_SPEED), stations - 1, Arrays.asList(stopA, stopB));
			List<BusStep> steps = Arrays.asList(new BusStep(walkIn, line), new BusStep(walkOut, null));
			float walk = walkIn.getDistance() + walkOut.getDistance();
			long duration = (long) (walk / WALK_SPEED + ride / BUS_SPEED);
			paths.add(new BusPath(ride, walk, price, duration, new ArrayList<BusStep>(steps)));
		}
		// The taxi cost is likewise 10 plus 2 per kilometre of straight-line distance, so 3000 m
		// gives 16.
		final float taxi = 10 + total / 1000 * 2;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBusRouteSearched(new BusRouteResult(paths, taxi), 0);
			}
		});
	}

	private static RouteBusWalkItem walkItem(LatLonPoint from, LatLonPoint to) {
		List<WalkStep> steps = walkSteps(from, to);
		float d = length(steps);
		return new RouteBusWalkItem(d, (long) (d / WALK_SPEED), steps);
	}

	/**
	 * First along the meridian to the target's latitude, then along the parallel to it.
	 */
	private static List<WalkStep> walkSteps(LatLonPoint from, LatLonPoint to) {
		List<WalkStep> steps = new ArrayList<WalkStep>();
		LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
		boolean north = to.getLatitude() > from.getLatitude();
		boolean east = to.getLongitude() > from.getLongitude();
		float d1 = distance(from, corner);
		float d2 = distance(corner, to);
		if (d1 > 0) {
			steps.add(new WalkStep("向" + (north ? "北" : "南") + "步行" + (int) d1 + "米", "直行",
					north ? "南北路" : "北南路", d1, Arrays.asList(from, corner)));
		}
		if (d2 > 0) {
			String turn = d1 == 0 ? "直行" : (north == east ? "右转" : "左转");
			steps.add(new WalkStep(turn + "向" + (east ? "东" : "西") + "步行" + (int) d2 + "米", turn,
					"东西路", d2, Arrays.asList(corner, to)));
		}
		return steps;
	}

	private static float length(List<WalkStep> steps) {
		float d = 0;
		for (WalkStep s : steps) {
			d += s.getDistance();
		}
		return d;
	}

	private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double f) {
		return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
				a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
	}

	/** metres on a sphere of the earth's radius */
	static float distance(LatLonPoint a, LatLonPoint b) {
		double r = 6371000;
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * r * Math.asin(Math.sqrt(h)));
	}
}
