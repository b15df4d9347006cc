/*
 * Plans a route between the user's location and a shop named in the launching intent, using AMap
 * RouteSearch in bus, drive or walk mode, and lists the returned paths. onCreate reads the extras
 * and posts a search to mHandler, then binds the views and selects bus mode, so the posted search
 * runs after setup with routeType 1. Each tab or swap tap rebuilds the start and end points and
 * calls searchRouteResult, which shows a spinner and sends an asynchronous query. The matching
 * callback stores the paths and posts a message back to mHandler, which binds the adapter for that
 * mode. routeType, isReciprocate and the three path lists are shared state read by the callbacks
 * and by startWayMap, which hands the tapped mode's path list to WayDetailMapAy.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.WayBusAdapter;
import com.drarivik.aroundfood.adapters.WayDriveAdapter;
import com.drarivik.aroundfood.adapters.WayWalkAdapter;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

import java.io.Serializable;
import java.util.List;

/**
 * 线路查询的activity 
 */
public class WayLookAy  extends Activity implements AMap.OnInfoWindowClickListener, 
AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	TextView titleText, currentLocation, noWayText;
	Button back, driveBtn, busBtn, walkBtn, navigationBtn;
	ImageView wayReciprocate, wayArrowRed, wayBigDot;
	ListView listView;
	
	/**
	 * Mode values passed unchanged into the bus, drive and walk queries; busRoute sets busMode to
	 * 0, drivingRoute sets drivingMode to 1 and walkRoute sets walkMode to 1.
	 */
	private int busMode = 0;
	private int drivingMode = 0;
	private int walkMode = 0;
	private String title, cityId;
	/**
	 * shopLat and shopLng locate the shop, lat and lng the user, all read from the intent extras;
	 * an absent key leaves 0.0, since Bundle.getDouble defaults to zero.
	 */
	private double shopLat , shopLng , lat , lng;
	/**
	 * searchRouteResult reads it to pick the query type, and startWayMap reads it to pick the list
	 * it sends; only busRoute, drivingRoute and walkRoute assign it.
	 */
	private int routeType = 1;// 1表示公交模式，2表示驾车模式，3表示步行模式
	/**
	 * Assigned by startSearch or handler case 0 just before each search, so together with endPoint
	 * it describes the last search sent, which is what startWayMap forwards.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * Created lazily and reused for every search.
	 */
	private ProgressDialog progDialog = null;
	private RouteSearch routeSearch;
	WayBusAdapter busAdapter;
	WayDriveAdapter driveAdapter;
	WayWalkAdapter walkAdapter;
	/**
	 * Each list holds the last non-empty result of its mode; an empty or failed search leaves the
	 * previous list in place.
	 */
	List<BusPath> busPaths = null;
	List<DrivePath> drivePaths = null;
	List<WalkPath> walkPaths = null;
	/**
	 * City argument of the bus query; getUrlByIntent replaces it with the cityCode extra, which is
	 * null if that key is absent.
	 */
	String cityCode = "";
	/**
	 * true means the route runs from the user to the shop, false from the shop to the user;
	 * toggled by the way_reciprocate view.
	 */
	boolean isReciprocate = true;
	//判断当前定位用户的城市和切换后的城市是否相同
	private boolean isCurrentOrChangCity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.way_look_activity);
		
		// getUrlByIntent posts message 0 before initViews runs, but the handler processes it only
		// after onCreate returns on the main looper, so by then routeSearch and listView exist and
		// busRoute has set routeType to 1.
		getUrlByIntent();
		initViews();
		busRoute();
	}
	
	/**
	 * Binds the views, registers the activity as click, item-click and route-search listener, and
	 * creates the RouteSearch that every query goes through; it must run before any search is
	 * sent.
	 */
	private void initViews()
	{
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		
		navigationBtn = (Button) findViewById(R.id.navigation_btn);
		back = (Button) findViewById(R.id.back);
		driveBtn = (Button) findViewById(R.id.drive_btn);
		busBtn = (Button) findViewById(R.id.bus_btn);
		walkBtn = (Button) findViewById(R.id.walk_btn);
		
		wayReciprocate = (ImageView) findViewById(R.id.way_reciprocate);
		wayArrowRed = (ImageView) findViewById(R.id.way_arrow_red);
		wayBigDot = (ImageView) findViewById(R.id.way_big_dot);
		currentLocation = (TextView) findViewById(R.id.current_location);
		wayReciprocate.setOnClickListener(this);
		
		noWayText = (TextView) findViewById(R.id.no_way);
		listView = (ListView) findViewById(R.id.listView);
		back.setOnClickListener(this);
		navigationBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		driveBtn.setOnClickListener(this);
		busBtn.setOnClickListener(this);
		walkBtn.setOnClickListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		
        // INVISIBLE rather than GONE keeps the navigation button's space in the layout when
        // Tools.getAppIn returns false.
        if (!Tools.getAppIn(this)) 
		{
        	navigationBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Picks the direction from isReciprocate, then sends a search in the current routeType; it
	 * overwrites both fields so startWayMap sees the same points.
	 */
	private void startSearch()
	{
		if (isReciprocate) 
		{
			startPoint = new LatLonPoint(lat, lng);
			endPoint = new LatLonPoint(shopLat, shopLng);
		}
		else 
		{
			endPoint = new LatLonPoint(lat, lng);
			startPoint = new LatLonPoint(shopLat, shopLng);
		}
		
		searchRouteResult(startPoint, endPoint);
	}
	
	/**
	 * Makes the list visible, hides noWayText and binds a fresh adapter for type 1 bus, 2 drive or
	 * 3 walk; callers post these messages only after storing a non-empty list.
	 */
	private void updateWayAdapter(int type)
	{
		listView.setVisibility(View.VISIBLE);
		noWayText.setVisibility(View.GONE);
		if (type == 1) 
		{
			if (busPaths != null && busPaths.size() > 0) 
			{
				busAdapter = new WayBusAdapter(this, busPaths);
				listView.setAdapter(busAdapter);
			}			
		}
		else if (type == 2) 
		{
			if (drivePaths != null && drivePaths.size() > 0) 
			{
				driveAdapter = new WayDriveAdapter(this, drivePaths);
				listView.setAdapter(driveAdapter);
			}
		}
		else if (type == 3) 
		{
			if (walkPaths != null && walkPaths.size() > 0) 
			{
				walkAdapter = new WayWalkAdapter(this, walkPaths);
				listView.setAdapter(walkAdapter);
			}
		}
	}

	/**
	 * Created on the thread that constructs the activity, so its messages run on that thread's
	 * looper: what 0 starts the first search, and 1 to 3 bind the bus, drive or walk adapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 ignores isReciprocate and goes from user to shop, which matches its
                    // initial value of true.
                    startPoint = new LatLonPoint(lat, lng);
                    System.out.println("currentLat=" + lat);
                    System.out.println("currentLng=" + lng);
                    endPoint = new LatLonPoint(shopLat, shopLng);
                    searchRouteResult(startPoint, endPoint);
                    break;
                case 1:
                	updateWayAdapter(1);
                	break;
                case 2:
                	updateWayAdapter(2);
                	break;
                case 3:
                	updateWayAdapter(3);
                	break; 
                default:
                    break;
            }
        };
    };

	/**
	 * These POI and marker callbacks do nothing, and nothing in this class registers the activity
	 * for POI or marker events.
	 */
	@Override
	public void onPoiSearched(PoiResult arg0, int arg1) {
		
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.back:
			finish();
			break;
			
		case R.id.navigation_btn:
			startURI();
			break;
			
		// Flips the direction, swaps which of currentLocation and titleText shows the shop title,
		// and reruns the search in the current mode; starting from true, the next search goes from
		// the shop to the user.
		case R.id.way_reciprocate:
			if (isReciprocate) 
			{
				isReciprocate = false;
				invalidateWay(2);
				startSearch();
			}
			else 
			{
				isReciprocate = true;
				invalidateWay(1);
				startSearch();
			}
			break;

		case R.id.drive_btn:
			drivingRoute();
			break;
			
		case R.id.walk_btn:
			walkRoute();
			break;
			
		// busRoute only sets state and tab backgrounds, so the bus search is started here; the
		// drive and walk buttons start theirs inside drivingRoute and walkRoute.
		case R.id.bus_btn:
			busRoute();
			startSearch();
			break;
			
		default:
			break;
		}
	}
	
	//启动到高德地图的APP
	public void startURI()
	{
		//判断是否安装了高德地图
		if (Tools.isPackgeApk(this)) 
		{
			// Runs only when Tools.isPackgeApk returns true; the URI carries the app name, the
			// URL-encoded shop title and the shop coordinates, and setPackage limits resolution to
			// that one package.
			Intent it = new Intent("android.intent.action.VIEW", 
					Uri.parse("androidamap://viewMap?sourceApplication="
							+ Tools.getApplicationName(this) 
							+ "&poiname=" + Uri.encode(title)
							+ "&lat=" + shopLat
							+ "&lon=" + shopLng
							+ "&dev=0"));
			it.setPackage("com.autonavi.minimap");
			startActivity(it);
		}
		else
		{
			ToastUtil.show(this, "您没有安装高德地图");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{
		// The row position goes out with the current routeType, so the receiver gets both the mode
		// and the index of the tapped path.
		startWayMap(routeType, position);
	}
	
	private void startWayMap(int routeType, int position)
	{
		System.out.println("startPoint===" + startPoint);
		System.out.println("endPoint===" + endPoint);
		
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		
		if (routeType == 1) 
		{
			// The cast requires the list object returned by the SDK to implement Serializable;
			// otherwise it throws ClassCastException here.
			bundle.putSerializable("bus", (Serializable) busPaths);
		}
		else if (routeType == 2) 
		{
			bundle.putSerializable("drive", (Serializable) drivePaths);
		}
		else 
		{
			// Reached for any routeType other than 1 and 2, so in practice only walk mode lands
			// here.
			bundle.putSerializable("walk", (Serializable) walkPaths);
		}
		// index repeats routeType, matching the single key ("bus", "drive" or "walk") placed in
		// the bundle.
		i.putExtra("index", routeType);
		i.putExtra("position", position);
		i.putExtra("startPoint", startPoint);
		i.putExtra("endPoint", endPoint);
		i.putExtra("title", title);
		i.putExtras(bundle);
		i.setClass(this, WayDetailMapAy.class);
		startActivity(i);
	}
	
	private void getUrlByIntent()
	{
		Bundle intent;
		// Without extras no search is posted, the coordinates stay 0.0 and title stays null.
		if ((intent = getIntent().getExtras()) != null) 
		{
			title = intent.getString("seller");
			shopLat = intent.getDouble("lat");
			shopLng = intent.getDouble("lng");
			cityCode = intent.getString("cityCode");
			lat = intent.getDouble("locationLat");
			lng = intent.getDouble("locationLng");
			
			System.out.println("title======" + title);
			System.out.println("shopLat======" + shopLat);
			System.out.println("shopLng======" + shopLng);
			
			//从当前位置到商家开始路线搜索
			mHandler.sendEmptyMessage(0);
		}
		
		// isCurrentOrChangCity is true when the saved city_id preference (empty string if unset)
		// equals Tools.getCurrentCityId; it only affects the bus callback's empty-result message.
		cityId = Tools.getPreferences(this).getString("city_id", "");
		String firstCityId = Tools.getCurrentCityId(getApplicationContext());
		isCurrentOrChangCity = firstCityId.equals(cityId);
	}
	
	/**
	 * Case 1 puts "我的位置" in currentLocation and the shop title in titleText; case 2 swaps them,
	 * matching the direction chosen in onClick.
	 */
	private void invalidateWay(int wayType)
	{
		switch (wayType) {
		case 1:
			currentLocation.setText("我的位置");
			titleText.setText(title);
			break;
		case 2:
			currentLocation.setText(title);
			titleText.setText("我的位置");
			break;

		default:
			break;
		}
	}
	
	private void invalidateTabView(int routeType)
	{
		// The argument numbering differs from routeType: 1 gives the drive button its _bg
		// drawable, 2 the bus button and 3 the walk button, and the other two get their plain
		// drawables; busRoute passes 2 and drivingRoute passes 1.
		switch (routeType) {
		case 1:
			driveBtn.setBackgroundResource(R.drawable.way_drive_bg);
			busBtn.setBackgroundResource(R.drawable.way_bus);
			walkBtn.setBackgroundResource(R.drawable.way_walk);
			break;
		case 2:
			driveBtn.setBackgroundResource(R.drawable.way_drive);
			busBtn.setBackgroundResource(R.drawable.way_bus_bg);
			walkBtn.setBackgroundResource(R.drawable.way_walk);
			break;
		case 3:
			driveBtn.setBackgroundResource(R.drawable.way_drive);
			busBtn.setBackgroundResource(R.drawable.way_bus);
			walkBtn.setBackgroundResource(R.drawable.way_walk_bg);
			break;

		default:
			break;
		}
		
	}
    /**
     * 开始搜索路径规划方案
     */
    private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) 
    {
        // routeType is only ever set to 1, 2 or 3, so each call sends one asynchronous request,
        // and each of the three callbacks first dismisses this dialog.
        showProgressDialog();
        // Rows of an earlier search stay hidden until this one's answer rebinds the list.
        listView.setVisibility(View.INVISIBLE);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (routeType == 1) 
        {// 公交路径规划
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                    fromAndTo, busMode, cityCode, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } 
        else if (routeType == 2) 
        {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } 
        else if (routeType == 3) 
        {// 步行路径规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                    fromAndTo, walkMode);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() 
    {
        // The dialog is cancelable, so the user can close it while a request is pending; the later
        // dismiss then finds it not showing and does nothing.
        String searching = getString(R.string.searching);
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(searching);
        progDialog.show();
    }
    
    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() 
    {
        if (progDialog != null && progDialog.isShowing()) 
        {
            progDialog.dismiss();
        }
    }

    /**
     * 公交路线查询回调
     */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) 
	{
        // When rCode is 0 and paths are present, it stores them and posts what 1, so
        // updateWayAdapter rebinds the list on the handler's thread; the rest of this branch only
        // writes each path, bus line and walk segment to standard output.
        dissmissProgressDialog();
        if (rCode == 0) 
        {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) 
            {
            	busPaths = result.getPaths();
                if (busPaths.size() > 0) 
                {
                	mHandler.sendEmptyMessage(1);
				}
                System.out.println("getPaths size====="+result.getPaths().size());
                for (int i = 0; i < busPaths.size(); i++) 
                {
                	BusPath busPath = busPaths.get(i);
                	System.out.println("getBusDistance===="+busPath.getBusDistance());
                	System.out.println("getCost==========="+busPath.getCost());
                	System.out.println("getDistance======="+busPath.getDistance());
                	System.out.println("getDuration======="+busPath.getDuration());
                	System.out.println("getWalkDistance==="+busPath.getWalkDistance());
                	System.out.println("getTaxiCost====="+result.getTaxiCost());
                	System.out.println("getSteps().size====="+busPath.getSteps().size());
                	
                	List<BusStep> busSteps = busPath.getSteps();
                	System.out.println("busSteps===="+(busSteps.size() - 1));
                	
                	for (int j = 0; j < busSteps.size(); j++) 
                	{
                		BusStep busStep = busSteps.get(j);
                		RouteBusLineItem item = busStep.getBusLine();
                		if (item != null) 
                		{
                			System.out.println("getBusLineName=="+item.getBusLineName());
                			System.out.println("getBusLineType=="+item.getBusLineType());
                			System.out.println("getDistance=="+item.getDistance());
                			System.out.println("getDuration=="+item.getDuration());
                			System.out.println("getOriginatingStation=="+item.getOriginatingStation());
                			System.out.println("getPassStationNum=="+item.getPassStationNum());
                			System.out.println("getTerminalStation=="+item.getTerminalStation());
                			System.out.println("getTotalPrice=="+item.getTotalPrice());
                			System.out.println("getDepartureBusStation=="+item.getDepartureBusStation().getBusStationName());
                			System.out.println("getArrivalBusStation=="+item.getArrivalBusStation().getBusStationName());
						}
                		
                		if (busStep.getWalk() != null && busStep.getWalk().getSteps().size() > 0) 
                		{
                			RouteBusWalkItem routeBusWalkItem = busStep.getWalk();
                			System.out.println("routeBusWalkItem.getDistance() =="+routeBusWalkItem.getDistance());
                			
                			List<WalkStep> walkSteps = routeBusWalkItem.getSteps();
                			
                			for (int k = 0; k < walkSteps.size(); k++) 
                			{
                				WalkStep walkStep = walkSteps.get(k);
                				String road = walkStep.getRoad();
                		        // getWalkSnippet sums the whole walkSteps list, so every k in this
                		        // loop gets the same text, which is only printed.
                		        String instruction = getWalkSnippet(walkSteps);
                		        
                		        System.out.println("walk road==="+road);
                		        System.out.println("walk instruction==="+instruction);
							}
						}
                		System.out.println("-----------------");
					}
                	System.out.println("/n");
				}
            } 
            else 
            {
            	// With no paths, the list stays hidden and noWayText is shown; the no_result text
            	// is set only when isCurrentOrChangCity is true, and otherwise noWayText keeps the
            	// text it already had.
            	listView.setVisibility(View.INVISIBLE);
            	if (isCurrentOrChangCity) 
            	{
            		noWayText.setVisibility(View.VISIBLE);
                	noWayText.setText(getString(R.string.no_result));
				}
            	else 
            	{
					noWayText.setVisibility(View.VISIBLE);
				}
            }
        } 
        else if (rCode == 27) 
        {
            // rCode 27 shows the error_network string, 32 shows error_key, and any other non-zero
            // code is appended to error_other, so a code of 5 shows that text followed by 5.
            ToastUtil.show(this, getResources().getString(R.string.error_network));
        } 
        else if (rCode == 32) 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_key));
        } 
        else 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_other) + rCode);
        }
        
	}

    /**
     * 步行总距离的描述文字
     */
    private String getWalkSnippet(List<WalkStep> walkSteps) {
    	// Float sum of every step's distance; for steps of 120 and 35.5 metres disNum is 155.5 and
    	// the result is "步行155.5米", while a whole sum such as 155 prints as "155.0".
    	float disNum = 0;
    	for (WalkStep walkStep : walkSteps) 
    	{
    		disNum += walkStep.getDistance();
		}
        return "步行" + disNum + "米";
    }

	/**
     * 驾车路线查询回调
     */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) 
	{
        // Same flow as the bus callback with what 2, except that an empty result only hides the
        // list and leaves noWayText as it was.
        dissmissProgressDialog();
        if (rCode == 0) 
        {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) 
            {
            	drivePaths = result.getPaths();

                if (drivePaths.size() > 0) 
                {
                	mHandler.sendEmptyMessage(2);
				}
                System.out.println("drivePaths size====="+drivePaths.size());
            } else {
            	listView.setVisibility(View.INVISIBLE);
            }
        } 
        else if (rCode == 27) 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_network));
        } 
        else if (rCode == 32) 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_key));
        } 
        else 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_other) + rCode);
        }
        
	}

	/**
	 * 步行路线查询回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) 
	{
        // Same flow as the drive callback with what 3; on an empty result the list is hidden and
        // noWayText is left as it was.
        dissmissProgressDialog();
        if (rCode == 0) 
        {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) 
            {
            	walkPaths = result.getPaths();

                if (walkPaths.size() > 0) 
                {
                	mHandler.sendEmptyMessage(3);
				}
                System.out.println("walkPaths size====="+walkPaths.size());
            } 
            else 
            {
            	listView.setVisibility(View.INVISIBLE);
            }
            
        } 
        else if (rCode == 27) 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_network));
        } 
        else if (rCode == 32) 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_key));
        } 
        else 
        {
            ToastUtil.show(this, getResources().getString(R.string.error_other) + rCode);
        }
        
	}
	
	/**
	 * 路线线路的路线方式
	 */
	private void busRoute()
	{
		// Sends no search of its own: at startup the search comes from message 0, and the bus
		// button calls startSearch after this.
		routeType = 1;
		busMode = 0;
		invalidateTabView(2);
	}
	
	private void drivingRoute()
	{
		// routeType must be set before startSearch, since searchRouteResult reads it to choose the
		// query; the tab backgrounds change only after the request is sent.
		routeType = 2;
		drivingMode = 1;
		startSearch();
		invalidateTabView(1);
	}
	
	private void walkRoute()
	{
		// Same order as drivingRoute, with walk mode and tab 3.
		routeType = 3;
		walkMode = 1;
		startSearch();
		invalidateTabView(3);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, so each start and stop of the screen
		// forms one session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

}
