/*
 * Shows one chosen route (bus, drive or walk) on an AMap 2D map, with a list of its steps and a
 * one-line summary in the header. onCreate sets up the map and widgets, then reads the intent
 * extras: the mode in "index", the chosen route in "position", the path list for that mode, and
 * the start and end points. A non-empty path list posts a message to mHandler, which draws that
 * route's overlay and then builds the step list for the mode. Tapping the header shows or hides
 * the list, and the navigation button opens the destination in the external AMap app. Map
 * lifecycle calls are passed on to the MapView, and an analytics session runs from onStart to
 * onStop.
 */
package com.drarivik.aroundfood.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.WayBusMapAdapter;
import com.drarivik.aroundfood.adapters.WayDriveMapAdapter;
import com.drarivik.aroundfood.adapters.WayWalkMapAdapter;
import com.drarivik.aroundfood.entity.WayBusBean;
import com.drarivik.aroundfood.entity.WayDriveBean;
import com.drarivik.aroundfood.entity.WayWalkBean;
import com.drarivik.aroundfood.overlay.BusRouteOverlay;
import com.drarivik.aroundfood.overlay.DrivingRouteOverlay;
import com.drarivik.aroundfood.overlay.WalkRouteOverlay;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class WayDetailMapAy extends Activity implements
		AMap.OnMarkerClickListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, View.OnClickListener,AMap.OnMapLoadedListener {
	/**
	 * Fetched once from mapView in init; the listeners are registered only at that time.
	 */
	private AMap aMap;
	private MapView mapView;
	
	/**
	 * Only the list that matches index is read from the intent; the other two stay null.
	 */
	List<BusPath> busPaths = null;
	List<DrivePath> drivePaths = null;
	List<WalkPath> walkPaths = null;

	Button back;
	Button navigation;
	LinearLayout headLayout;
	TextView wayMsg;
	ListView listView;

	/**
	 * Travel mode: 1 bus, 2 drive, 3 walk. It stays 1 when the intent has no extras. positon is
	 * the index of the route in that mode's path list.
	 */
	int index = 1;
	int positon = 0;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * True while the step list is visible; each header tap flips it.
	 */
	private boolean operOrClose = true;
	WayBusMapAdapter busMapAdapter = null;
	WayDriveMapAdapter driveMapAdapter = null;
	WayWalkMapAdapter walkMapAdapter = null;

	List<WayBusBean> busList = null;
	List<WayDriveBean> driveList = null;
	List<WayWalkBean> walkList = null;

	List<BusStep> busSteps = null;
	List<DriveStep> driveSteps = null;
	List<WalkStep> walkSteps = null;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.way_detail_map_activity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// init must run before getUrlByIntent, because the handler messages posted there use aMap,
		// wayMsg and listView.
		init();
		getUrlByIntent();
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
		}
		headLayout = (LinearLayout) findViewById(R.id.top);
		wayMsg = (TextView) findViewById(R.id.way_msg);
		listView = (ListView) findViewById(R.id.listView);
		back = (Button) findViewById(R.id.back);
		navigation = (Button) findViewById(R.id.navigation_detail_btn);
		headLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		navigation.setOnClickListener(this);
		if (!Tools.getAppIn(this)) {
			navigation.setVisibility(View.INVISIBLE);
		}
	}

	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * With a null bundle nothing is read, so no route is drawn. A mode outside 1 to 3 reads no
	 * path list. Each list comes from an unchecked cast of a serializable extra.
	 */
	private void getUrlByIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index");
			positon = bundle.getInt("position");
			title = bundle.getString("title");

			startPoint = (LatLonPoint) bundle.get("startPoint");
			endPoint = (LatLonPoint) bundle.get("endPoint");

			switch (index) {
			case 1:
				busPaths = (List<BusPath>) bundle.getSerializable("bus");
				if (busPaths.size() > 0) {
					// Posting the message, rather than calling the methods directly, delays
					// drawing until onCreate has returned. The message number is the mode number.
					mHandler.sendEmptyMessage(1);
				}
				System.out.println("busPaths size==" + busPaths.size());
				break;
			case 2:
				drivePaths = (List<DrivePath>) bundle.getSerializable("drive");
				if (drivePaths.size() > 0) {
					mHandler.sendEmptyMessage(2);
				}
				System.out.println("drivePaths size==" + drivePaths.size());
				break;
			case 3:
				walkPaths = (List<WalkPath>) bundle.getSerializable("walk");
				if (walkPaths.size() > 0) {
					mHandler.sendEmptyMessage(3);
				}
				System.out.println("walkPaths size==" + walkPaths.size());
				break;
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled on
	 * that thread, where views may be changed. Each message draws the overlay first and then fills
	 * the list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addToMap(1);
				updateBusAdapter();
				break;
			case 2:
				addToMap(2);
				updateDriveAdapter();
				break;
			case 3:
				addToMap(3);
				updateWalkAdapter();
				break;
			}
		}

	};
	
	
	public void startURI() {
		if (Tools.isPackgeApk(WayDetailMapAy.this)) {
			Intent intent = new Intent(
					"android.intent.action.VIEW",
					android.net.Uri.parse("androidamap://viewMap?sourceApplication="+Tools.getApplicationName(this)+"&poiname="+
							Uri.encode(title)
							+"&lat="+endPoint.getLatitude()+"&lon="+endPoint.getLongitude()+"&dev=0"));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
		} else {
			ToastUtil.show(this, "您没有安装高德地图");
		}
	}

	/**
	 * Adds one WayBusBean row per step that has a bus line, so steps that are only walking add no
	 * row. passStationNum adds one to the number of stations passed: 3 passed gives 4. The header
	 * shows the lines joined by arrows.
	 */
	private void updateBusAdapter() {
		busSteps = busPaths.get(positon).getSteps();
		busList = new ArrayList<WayBusBean>();
		StringBuffer busLine = new StringBuffer();
		for (int i = 0; i < busSteps.size(); i++) {
			BusStep busStep = busSteps.get(i);
			System.out.println("list size===="+(busSteps.size() - 1));
			RouteBusLineItem item = busStep.getBusLine();
			WayBusBean bus = new WayBusBean();
			if (item != null) {
				String departureBusStation = item.getDepartureBusStation()
						.getBusStationName();
				String busLineName = Tools.showBusLine(WayDetailMapAy.this,
						item.getBusLineName());
				// Counts the stop you get off at, so the shown number is the count of stops
				// ridden.
				int passStationNum = item.getPassStationNum() + 1;
				String arrivalBusStation = item.getArrivalBusStation()
						.getBusStationName();
				
				bus.setDepartureBusStation(departureBusStation);
				bus.setBusLineName(busLineName);
				bus.setPassStationNum(passStationNum);
				
				if (busStep.getWalk() != null
						&& busStep.getWalk().getSteps().size() > 0) {
					// i == size - 2 is taken as the last bus ride. The walking distance of the
					// final step (size - 1), when it has one, is added to its arrival text, for
					// example "X 下车  步行120米达到终点".
					if (i == busSteps.size() - 2 && busSteps.get(busSteps.size() - 1).getWalk() != null) {
						int busWalkDistance = (int) busSteps.get(
								busSteps.size() - 1).getWalk()
								.getDistance();
						System.out.println("routeBusWalkItem.getDistance() =="
								+ busWalkDistance);
						bus.setArrivalBusStation(arrivalBusStation +
								" 下车" + "  步行" + busWalkDistance +"米达到终点");
					} else {
						bus.setArrivalBusStation(arrivalBusStation +
								" 下车");
					}
				} else {
					bus.setArrivalBusStation(arrivalBusStation + " 下车");
				}
				busList.add(bus);
			}

			// The summary uses the line item's toString through Tools.showBusLine, while the row
			// above uses getBusLineName.
			if (busStep.getBusLine() != null) {
					String busLineName = Tools.showBusLine(WayDetailMapAy.this,
							busStep.getBusLine().toString());
					busLine.append(busLineName);
					// An arrow follows a line only when the next step rides a line too, so the
					// summary does not end with " -> ".
					if(i < busSteps.size() - 1 && busSteps.get(i + 1).getBusLine() != null)
						busLine.append(" -> ");
			}
		}
		wayMsg.setText(busLine);
		this.busMapAdapter = new WayBusMapAdapter(this, busList);
		listView.setAdapter(busMapAdapter);
	}

	/**
	 * Adds one WayDriveBean per step, with its action, assistant action and instruction, in the
	 * order the steps arrive. The header shows the first road names.
	 */
	private void updateDriveAdapter() {
		driveSteps = drivePaths.get(positon).getSteps();
		driveList = new ArrayList<WayDriveBean>();
		StringBuffer driveRoad = new StringBuffer();
		int index = 1;
		for (int i = 0; i < driveSteps.size(); i++) {
			DriveStep driveStep = driveSteps.get(i);
			WayDriveBean db = new WayDriveBean();
			db.setAction(driveStep.getAction());
			db.setAssistantAction(driveStep.getAssistantAction());
			db.setInstruction(driveStep.getInstruction());
			driveList.add(db);
			// Only the first two non-empty road names are used, joined by "和". Roads A, B, C give
			// "A和B", and one road A gives "A". The local index shadows the field.
			if(driveStep.getRoad() != null && !"".equals(driveStep.getRoad()) && index<3){
				index++;
				if(index>2){
					driveRoad.append("和");
				}
				driveRoad.append(driveStep.getRoad());
			}
		}
		wayMsg.setText(driveRoad);
		driveMapAdapter = new WayDriveMapAdapter(this, driveList);
		listView.setAdapter(driveMapAdapter);
	}

	/**
	 * Same as the drive method but for walking steps. The buffer named driveRoad holds the walking
	 * road names here, and the same two-name rule applies.
	 */
	private void updateWalkAdapter() {
		walkSteps = walkPaths.get(positon).getSteps();
		walkList = new ArrayList<WayWalkBean>();
		StringBuffer driveRoad = new StringBuffer();
		int index = 1;
		for (int i = 0; i < walkSteps.size(); i++) {
			WalkStep walkStep = walkSteps.get(i);
			WayWalkBean wb = new WayWalkBean();
			wb.setAction(walkStep.getAction());
			wb.setAssistantAction(walkStep.getAssistantAction());
			wb.setInstruction(walkStep.getInstruction());
			walkList.add(wb);
			if(walkStep.getRoad() != null && !"".equals(walkStep.getRoad()) && index<3){
				index++;
				if(index>2){
					driveRoad.append("和");
				}
				driveRoad.append(walkStep.getRoad());
			}
		}
		wayMsg.setText(driveRoad);
		walkMapAdapter = new WayWalkMapAdapter(this, walkList);
		listView.setAdapter(walkMapAdapter);
	}

	/**
	 * Picks the overlay class from the mode in index. The overlay draws route positon between
	 * startPoint and endPoint. An index outside 1 to 3 draws nothing.
	 */
	private void addToMap(int inex) {
		if (index == 1) {
			BusRouteOverlay busOverlay = new BusRouteOverlay(this, aMap,
					busPaths.get(positon), startPoint, endPoint);
			busOverlay.addToMap();
		} else if (index == 2) {
			DrivingRouteOverlay driveOverlay = new DrivingRouteOverlay(this,
					aMap, drivePaths.get(positon), startPoint, endPoint);
			driveOverlay.addToMap();
		} else if (index == 3) {
			WalkRouteOverlay walkOverlay = new WalkRouteOverlay(this, aMap,
					walkPaths.get(positon), startPoint, endPoint);
			walkOverlay.addToMap();
		}
	}

	
	@Override
	public void onClick(View v) {
		// Taps on the header, the back button and the navigation button are told apart by
		// comparing the view with the stored widgets. Hiding the list uses GONE, which frees its
		// space for the map.
		if (v == this.headLayout) {
			if (!operOrClose) {
				listView.setVisibility(View.VISIBLE);
				operOrClose = true;
			} else {
				listView.setVisibility(View.GONE);
				operOrClose = false;
			}
		} else if (v == this.back) {
			finish();
		}else if(v == this.navigation){
			startURI();
		}
	}

	@Override
	public void onMapLoaded() {
		System.out.println("onMapLoaded======-----------地图缩放----");
		LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()))
				.include(new LatLng(endPoint.getLatitude(), endPoint.getLongitude())).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}
	

	/**
	 * Both adapter methods return null, so no custom info window view is supplied.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	/**
	 * Returning false leaves the click unconsumed, so the map's own marker handling still runs.
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}
	
	/**
	 * Each activity lifecycle call is passed on to mapView, which needs it to manage the map's
	 * rendering and resources.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * Saves the map view's state into the same bundle that onCreate hands back to
	 * mapView.onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * The session key is read from string resources. onStop ends the session before calling super,
	 * so it is paired with this start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,getString(R.string.flurry_api_key));
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
