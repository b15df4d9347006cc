/*
 * Shows a shop's position on a 2D AMap map from the coordinates, name and address passed in the
 * starting Intent, and tries to get a single network-based fix of the user's position. The map's
 * load callback centres the camera on the shop. A location request runs from onCreate until the
 * first fix arrives or a delayed timeout on mHandler stops it. The fix fills locationLat,
 * locationLng and cityCode, which the "my location" button and the route screen read later, so
 * both see zeros until a fix has come.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

public class WayShopMapAy extends Activity implements View.OnClickListener, AMap.OnMapLoadedListener,
		AMapLocationListener, Runnable {
	MapView mapView;
	AMap aMap;
	Button back, wayLookBtn, geoMapBtn;
	ImageView locationBtn;
	Marker marker = null;
	String title, address;
	double shopLat, shopLng, locationLat, locationLng;
	TextView titleText, addressText;
	LocationManagerProxy aMapLocManager = null;
	/**
	 * Stays null until the first non-null fix; run and onResume read it to tell whether a fix ever
	 * came.
	 */
	AMapLocation aMapLocation;// 用于判断定位超时
	LatLng latLng = null;
	String cityCode = "";//城市编码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.way_shop_map_activity);
		mapView = (MapView) findViewById(R.id.map);
		// Extras must be read before initViews, which shows title and address and places the shop
		// marker from shopLat and shopLng; init must come before it too, since addShopToMap needs
		// aMap.
		getUrlByIntent();
		init();
		initViews();
		//必须执行
		mapView.onCreate(savedInstanceState);
		initMap();
	}
	/**
	 * 控件初始化
	 */
	private void initViews() {
		back = (Button) findViewById(R.id.back);
		locationBtn = (ImageView) findViewById(R.id.way_shop_location);
		titleText = (TextView) findViewById(R.id.way_shop_title);
		addressText = (TextView) findViewById(R.id.way_shop_address);
		wayLookBtn = (Button) findViewById(R.id.way_shop_look);
		geoMapBtn = (Button)findViewById(R.id.way_local_map);
		
		titleText.setText(title);
		addressText.setText(address);
		
		back.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		wayLookBtn.setOnClickListener(this);
		geoMapBtn.setOnClickListener(this);
		addShopToMap(); 
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.way_shop_location://定位到我的位置
			Tools.initV5Report(this, getResources().getString(R.string.action_shopmap_local_map)); 
			addLocationToMap();
			break;
		case R.id.way_shop_look:
			Tools.initV5Report(this, getResources().getString(R.string.action_shopmap_look_way)); 
			startWayLook();
			break;
		case R.id.way_local_map:
			startURI();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取传递过来的数据
	 */
	private void getUrlByIntent(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			title = bundle.getString("seller");
			address = bundle.getString("address");
			// getDouble returns 0.0 for a missing key, so absent coordinates fall into the toast
			// branch of addShopToMap.
			shopLat = bundle.getDouble("lat");
			shopLng = bundle.getDouble("lng");
			System.out.println("title======"+title);
			System.out.println("shopLat======"+shopLat);
			System.out.println("shopLng======"+shopLng);
		}
	}
	/**
	 * 查看路线
	 */
	private void startWayLook(){
		Intent intent = new Intent();
		intent.putExtra("seller", title);
		// Sends the latest fix, or zeros and the initial cityCode if no fix has come yet.
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("lat", shopLat);
		intent.putExtra("lng", shopLng);
		intent.putExtra("locationLat", locationLat);
		intent.putExtra("locationLng", locationLng);
		intent.setClass(this,WayLookAy.class);
		startActivity(intent);
	}
	/**
	 * 高德地图传值
	 * 直接传经纬度
	 */
	private void startURI(){
		if(Tools.isPackgeApk(this)){
			// The shop name is URI-encoded because it can hold spaces or non-ASCII text that would
			// break the query string.
			Intent intent =new Intent("android.intent.action.VIEW", Uri.parse("androidamap://viewMap?sourceApplication="+Tools.getApplicationName(this)+"&poiname="+Uri.encode(title)+"&lat="+shopLat+"&lon="+shopLng+"&dev=0"));  
			// Restricting the Intent to this package keeps other apps that handle the scheme from
			// receiving it.
			intent.setPackage("com.autonavi.minimap");    
			startActivity(intent);
		}else {
			ToastUtil.show(this,"您没有安装高德地图");
		} 
		
	}
	

	/**
	 * 向地图上添加mark
	 * 添加商家定位
	 */
	private void addShopToMap() {
		//如果经纬度大于0
		if(shopLat > 0 && shopLng > 0){
			// Both coordinates must be positive, so a point at zero, or south of the equator or
			// west of Greenwich, is never drawn.
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(shopLat,shopLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.way_shop_map_logo)).draggable(false));
		}else {
			ToastUtil.show(this, "当前定位失败");
		}
	}
	/**
	 * 向地图上添加定位
	 */
	private void addLocationToMap() {
		// Asks for a new fix if a request is still live, but the camera and marker below use only
		// the values already stored, so a fix from this request shows on a later tap.
		if (aMapLocManager != null) {
			// 设置定位监听
			aMapLocManager.requestLocationData("lbs", 60 * 1000, 15, this);
		}
		//如果经纬度大于0
		if(locationLat > 0 && locationLng > 0){
			latLng = new LatLng(locationLat, locationLng);
			LatLngBounds bounds = new LatLngBounds.Builder().include(latLng).build();
			// Bounds around one point give a camera at that point; the zoomTo call that follows
			// then sets the level to 15.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			// Each successful tap adds another marker, and the field then holds only the newest.
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(locationLat,locationLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).draggable(false));
			
		}else {
			ToastUtil.show(this, "当前定位失败");
		}
	}

	/**
	 * amap的定位
	 */
	private void initMap(){
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 关闭GPS定位
		aMapLocManager.setGpsEnable(false);
		// 设置定位监听
		aMapLocManager.requestLocationData("lbs", 60 * 1000, 15, this);
		// 延时判断定位超时
		if(NetOperation.hasNetwork(WayShopMapAy.this)){
			// The timeout is 12 s with a network and 100 ms without, so with no network the
			// request is torn down almost at once.
			mHandler.postDelayed(this, 12000);
		}else {
			mHandler.postDelayed(this, 100);
		}
	}
	/**
	 * 停止定位监听
	 */
	private void stopLocation(){
		// The null check makes repeated calls harmless; the timeout, a fix and onPause can all
		// call this.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	/**
	 * 地图加载成功
	 * 自动定位商家
	 */
	@Override
	public void onMapLoaded() {
		// The shop position is used as it is; unlike addShopToMap there is no positivity check
		// here.
		LatLng latLng2 = new LatLng(shopLat, shopLng);
		LatLngBounds bounds = new LatLngBounds.Builder().include(latLng2).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//必须执行
		mapView.onResume();
		// A pause before the first fix stopped the location; ask again.
		if (aMapLocManager == null && aMapLocation == null) {
			initMap();
		}
	}
	
	@Override
	protected void onPause() {
		// Location updates stop on every pause. onResume requests them again while no fix has come.
		super.onPause();
		//暂停监听
		stopLocation();
		//必须执行
		mapView.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//必须执行
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭
		mapView.onDestroy();
	}
	//系统定位
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String arg0) {}
	@Override
	public void onProviderEnabled(String arg0) {}
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}
	/**
	 * 定位超时未获取到位置
	 */
	@Override
	public void run() {
		// After a fix, onLocationChanged has already stopped the request, so the timeout only acts
		// when none came.
		if (aMapLocation == null) {
			stopLocation();//销毁掉定位
		}
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Setting this first keeps the pending timeout in run and the restart in onResume from
			// firing after a fix.
			aMapLocation = location;// 判断超时机制
			locationLat = location.getLatitude();// 获取纬度
			 locationLng = location.getLongitude();// 获取经度
			 Bundle ble = location.getExtras();
	         if(ble != null){
	        	 // cityCode changes only when the fix carries an extras Bundle; otherwise it keeps
	        	 // its previous value.
	        	 cityCode = ble.getString("citycode");
	        	 ble.getString("desc");
	        	 
	        }
	         // Only the first non-null fix is kept; later ones would need initMap or
	         // addLocationToMap to ask again.
	         stopLocation();//销毁掉定位
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A Flurry session spans onStart to onStop, and onEndSession runs before super.onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
}
