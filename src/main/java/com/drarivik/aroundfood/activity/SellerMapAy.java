/*
 * Shows sellers on a map around a start point taken from the launching intent, and reloads them
 * when the camera settles or a dish category is chosen. Every reload goes through initShop, which
 * queries on a worker thread and posts the list to mHandler. The handler keeps only the answer to
 * the newest request, then redraws the start marker and one marker per seller. A category chosen
 * in the popup from showPWDish comes back as a broadcast and sets cateId and parameters. Tapping a
 * marker opens an info window whose shop list leads to ShopDetailAy, and the lifecycle callbacks
 * forward to the MapView.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMap.OnMarkerDragListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.DishTypeAdapter;
import com.drarivik.aroundfood.adapters.SellerGoodsAdapter;
import com.drarivik.aroundfood.adapters.ShopTypeAdapter;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.DishTypeBean;
import com.drarivik.aroundfood.entity.SellerBean;
import com.drarivik.aroundfood.entity.ShopBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The activity is itself every map listener and the location source, so setUpMap registers this
 * one object for marker, info window, camera, map click and location events.
 */
public class SellerMapAy extends Activity implements OnMarkerClickListener,
		OnInfoWindowClickListener, OnMarkerDragListener, OnMapLoadedListener,
		View.OnClickListener, InfoWindowAdapter, AMapLocationListener,
		LocationSource, OnCameraChangeListener,OnMapClickListener {

	private AMap aMap;
	private MapView mapView;
	/**
	 * Start point read from the intent extras. Being static, it is shared by all instances, and
	 * each launch with extras overwrites it. addLocationToMap always draws the location marker
	 * here, not at the camera target.
	 */
	private static double firstLat, firstLng;
	/**
	 * Camera target stored by onCameraChangeFinish. Once boolMapChang is set, updateDishOnItem
	 * queries around this point instead of the start point.
	 */
	private double lat,lng;
	/**
	 * Filled from Tools.getCurrentCityId only when the intent has extras; otherwise it stays null
	 * for every query.
	 */
	private String cityId;
	private ProgressBar progressBar;
	/**
	 * Created in activate and released and nulled by deactivate and stopLocation. startLocation
	 * requests updates only while it is non-null.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	Button back, currentLoction;
	TextView titleText;
	LinearLayout layout, dishBtn;
	PublicService ps = PublicService.getInstance();
	DBOpenHelper db = new DBOpenHelper(this);
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LatLng latLng = null;
	/**
	 * List from the newest answered seller request; addMarkersToMap draws one marker for each
	 * non-null entry.
	 */
	List<SellerBean> sellerList = null;
	/** the newest seller request; an older answer that comes later is dropped */
	int shopRequest;
	/**
	 * Shops of the seller whose info window render filled last.
	 */
	List<ShopBean> shopList = null;
	/**
	 * Dish categories, written from inside the initDish task and read on the UI thread. Index 0
	 * means no category filter in updateDishOnItem.
	 */
	List<DishTypeBean> dtList = null;
	PopupWindow pw;
	Marker marker = null;
	ShopTypeAdapter shopAdapter;
	DishTypeAdapter dtAdapter;
	ListView listView = null, listViewDish;
	SellerGoodsAdapter goodAdapter;
	ListView listViewGood = null;
	TextView categoryTitle = null;
	/**
	 * Set once the first category fetch starts. Later popups then only post message 2 to rebuild
	 * the adapter from the cached dtList.
	 */
	public boolean boolDish = false;
	/**
	 * Query mode passed to getSellerList: 4 without a category, 5 with cateId, as updateDishOnItem
	 * sets it.
	 */
	public int parameters = 4;
	ProgressableTask task;
	/**
	 * Category filter for seller queries; null means all categories.
	 */
	private String cateId;
private String TAG="sellerMapAy";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered first. initViews must run before getIntentExtra, because
		// initShop shows progressBar, which is only looked up in initViews.
		super.onCreate(savedInstanceState);
		Log.d(TAG, "------onCreate-------");
		setContentView(R.layout.seller_map_activity);
		registerDishBroadCast();
		initViews(); // 设置控件初始化
		mapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
		getIntentExtra();
	}

	private void initViews() {
		back = (Button) findViewById(R.id.back);
		categoryTitle = (TextView) findViewById(R.id.category_title);
		currentLoction = (Button) findViewById(R.id.current_location);
		dishBtn = (LinearLayout) findViewById(R.id.dish_btn);
		back.setOnClickListener(this);
		currentLoction.setOnClickListener(this);
		dishBtn.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The null check lets setUpMap register the listeners only once per instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void getIntentExtra() {
		// With no extras nothing is queried, and firstLat and firstLng keep whatever earlier
		// instances stored. A missing lat or lng key reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cityId = Tools.getCurrentCityId(this);
			firstLat = bundle.getDouble("lat");
			firstLng = bundle.getDouble("lng");		
			parameters=4;
			initShop(parameters, cityId, firstLat, firstLng, 1000, cateId);	
			
		}
	}

	private void setUpMap() {
		// The map's own location, scale and zoom buttons are turned off, and the my-location layer
		// is fed by this object as the LocationSource.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The location and category buttons both need a network and show a toast without one. Each
		// tap that goes ahead also sends a report through Tools.initV5Report.
		switch (v.getId()) {
		case R.id.back:
			finish();

			break;	
		case R.id.current_location:

			if (NetOperation.hasNetwork(this)) {
				startLocation();// 获取当前位置	
				Tools.initV5Report(this, getString(R.string.action_map_location));		
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}

			break;
		case R.id.dish_btn:

			if (NetOperation.hasNetwork(this)) {
				showPWDish(this, v);
				Tools.initV5Report(this, getString(R.string.action_map_category));
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		default:
			break;
		}

	}

	private void registerDishBroadCast() {

		// Listens for the chosen category's position. The registration is paired with
		// unDishRegistReceiver in onDestroy.
		IntentFilter filter = new IntentFilter(
				Constant.MAP_DISH_GET_ACTION);
		registerReceiver(mDishReceiver, filter);
	}

	/**
	 * 程序退出时,取消注册receiver
	 */
	private void unDishRegistReceiver() {
		if (mDishReceiver != null) {
			unregisterReceiver(mDishReceiver);
		}
	}

	// 接受广播
	private BroadcastReceiver mDishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------"+intent.getAction());
			if(intent!=null && intent.getExtras()!=null){
				// A missing "position" extra reads as 0, which updateDishOnItem treats as clearing
				// the category filter.
				int mPosition=intent.getExtras().getInt("position");
				updateDishOnItem(mPosition);
			}
		}
	};

	/**
	 * 更新界面菜系数据
	 * 
	 */
	private void updateDishAdapter() {
		// Runs on the UI thread through message 2. It needs the listViewDish set by the current
		// showPWDish, and it builds a fresh adapter each time. A null or empty dtList leaves that
		// list without an adapter.
		if (dtList != null && dtList.size() > 0) {
			dtAdapter = new DishTypeAdapter(this, dtList, 3);
			listViewDish.setAdapter(dtAdapter);

		}
	}

	/**
	 * 开启定位
	 */
	private void startLocation() {
			// 开启定位
			if (mAMapLocationManager != null) {
				// Asks for updates from the "lbs" provider every 60 * 1000 = 60000 ms, with a
				// minimum distance of 15. Once stopLocation has nulled the manager, this step is
				// skipped until activate runs again.
				mAMapLocationManager.requestLocationData(
						"lbs", 60 * 1000, 15, this);
			}
			// Recentres on the start point, not on any located position. The bounds hold a single
			// point, so the following zoomTo(15) decides the final zoom. Then the start marker is
			// drawn and sellers are reloaded there.
			latLng = new LatLng(firstLat, firstLng);
			LatLngBounds bounds = new LatLngBounds.Builder().include(latLng)
					.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					bounds, 10));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

			addLocationToMap();
			initShop(parameters, cityId, firstLat, firstLng, 1000, cateId);

	}

	private void addMarkersToMap() {
		// Reached only from the handler with the newest answer. clear removes every overlay,
		// including the start marker, so addLocationToMap draws it again before the sellers.
		progressBarShowOrGone(false);
		if (aMap != null) {
			aMap.clear();
			addLocationToMap();

		}
		if (sellerList != null && sellerList.size() > 0) {
			for (int i = 0; i < sellerList.size(); i++) {
				SellerBean sb=new SellerBean();
				sb=sellerList.get(i);
				if(sb!=null){
				String seller = sellerList.get(i).getInfo_seller();
				double lat = sellerList.get(i).getLat();
				double lng = sellerList.get(i).getLng();
				BitmapDescriptor bitmap = null;
				int categoryId = sellerList.get(i).getCategory_id2();
				// A seller without a name still gets a non-null marker title, which the info
				// window shows.
				if (seller == null) {
					seller = "title";
				}

				// Picks the icon from the category id. Several ids share map_other_logo, and an id
				// not listed leaves bitmap null.
				switch (categoryId) {

				case 43:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_other_logo);
					break;
				case 7:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_hotpot_logo);
					break;
				case 8:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_westernfood_logo);
					break;
				case 9:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_seafood_logo);
					break;
				case 10:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_other_logo);
					break;
				case 11:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_cake_logo);
					break;
				case 12:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_barbecue_logo);
					break;
				case 13:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_jk_cuisine_logo);
					break;
				case 14:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_snack_logo);
					break;
				case 15:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_other_logo);
					break;
				case 16:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_other_logo);
					break;
				case 270:
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_other_logo);
					break;
				}

				marker = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f) // 设置图标中心在图标本身的位置
						.position(new LatLng(lat, lng)).title(seller) // 设置标题内容
						.icon(bitmap).draggable(false));
				// The SellerBean rides on the marker, so render can read its shops when the window
				// opens.
				marker.setObject(sb);// 为marker添加一个Object附属对象

				}
			}
		}
		aMap.invalidate();
	}

	private void addLocationToMap() {

		// Callers run this after aMap.clear(), because clear removes this marker as well.
		marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f) // 设置图标中心在图标本身的位置
				.position(new LatLng(firstLat, firstLng))
				.icon
				// 设置图标
				(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker))
				.draggable(false));

	}

	private void startShopDetail(String md5, String loc, String seller) {
		// ShopDetailAy receives the shop's md5 under the key "url" and the seller name under
		// "seller".
		Intent i = new Intent();
		i.putExtra("url", md5);
		i.putExtra("seller", seller);
		i.setClass(this, ShopDetailAy.class);
		startActivity(i);
	};

	public void updateDishOnItem(int mPosition) {
		System.out.println("updateDishOnItem mPosition===="+mPosition);
		// If categories are not loaded yet or the position is out of range, nothing changes.
		if (dtList == null || mPosition < 0 || mPosition >= dtList.size()) {
			return;
		}
		// Position 0 clears the filter with mode 4. For example, position 2 sets cateId to
		// dtList.get(2)'s id and parameters to 5, then queries around lat/lng if the camera has
		// moved, or else around the start point.
		if (mPosition == 0) {
			cateId = null;
			parameters = 4;
		} else {
			cateId = dtList.get(mPosition)
					.getCategory_id();
			parameters = 5;
		}
		categoryTitle.setText(dtList.get(mPosition)
				.getCategory_name());
		System.out.println("boolMapChang==="+boolMapChang);
		if (boolMapChang) {
			initShop(parameters, cityId, lat,
					lng, 1000, cateId);
		} else {
			initShop(parameters, cityId, firstLat,
					firstLng, 1000, cateId);
		}		
		// Closes the category popup once the choice has started a reload.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * Its final parameters shadow the fields of the same names, so the worker uses the values
	 * captured at call time. For example, two quick calls get numbers 5 and 6; if list 5 arrives
	 * after list 6, handleMessage sees arg1 5 != 6 and drops it.
	 */
	private void initShop(final int parameters, final String cityId,
			final double lat, final double lng, final int distance, final String cateId) {
		progressBarShowOrGone(true);
		System.out.println("initShop  parameters====="+parameters);
		System.out.println("initShop  lat====="+lat);
		System.out.println("initShop  lng====="+lng);
		System.out.println("initShop  cityId====="+cityId);
		System.out.println("initShop  cateId====="+cateId);
		System.out.println("initShop  distance====="+distance);
		

		// The seller request runs off the UI thread, and results reach the map only through
		// mHandler. The worker hands its list over with the request number, and the handler
		// keeps it as sellerList only when it answers the newest request.
		final int request = ++shopRequest;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<SellerBean> list = ps.getSellerList(SellerMapAy.this, parameters,
						lat, lng, cityId, distance, cateId,
						"http://api.example/app/api/getInfoMap", mHandler);
				// Both branches post message 0, so a null or empty newest answer still clears the
				// old markers. The extra message 3 only hides the progress bar.
				if (list != null && list.size() > 0) {
					mHandler.obtainMessage(0, request, 0, list).sendToTarget(); // 获取到数据,并在地图上显示
				} else {
					mHandler.obtainMessage(0, request, 0, list).sendToTarget();
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
		

	}

	public void showPWDish(Context context, View parent) {
		// Builds a new full-screen focusable popup on each call; tapping dish_layout dismisses it.
		// The first call fetches categories, and later calls post message 2 so the new
		// listViewDish gets an adapter from the cached dtList.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View vPW = inflater.inflate(R.layout.seller_dish_list, null, true);
		pw = new PopupWindow(vPW, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		RelativeLayout dishLayout = (RelativeLayout) vPW
				.findViewById(R.id.dish_layout);
		listViewDish = (ListView) vPW.findViewById(R.id.dish_listview);
		dishLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();

			}
		});
		
		if (!boolDish) {
			initDish();
			boolDish = true;
		} else {
			mHandler.sendEmptyMessage(2);
		}
		// 显示PopupWindow
		pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

	}

	// 获取餐饮分类信息
	private void initDish() {

		// Calls getDishType inside a ProgressableTask and stores the result in dtList there.
		// Message 2 then fills the adapter on the UI thread, and a null answer sends nothing.
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {

				dtList = ps.getDishType(SellerMapAy.this,
						"http://api.example/app/api/getCate", mHandler);
				if (dtList != null) {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onCancel() {

			}
		};
		task = new ProgressableTask(this, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	private void progressBarShowOrGone(boolean b) {
		// INVISIBLE rather than GONE, so the bar keeps its space in the layout.
		if (b) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (msg.arg1 == shopRequest) {
					sellerList = (List<SellerBean>) msg.obj;
					addMarkersToMap();
				}
				break;
			case 2:
				updateDishAdapter();
				break;
			case 3:

				progressBarShowOrGone(false);

				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onMarkerDrag(Marker arg0) {
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public void onMapLoaded() {

		System.out.println("---onMapLoaded------");
		// Centres on the start point, with zoom 18 as the final zoom, because the bounds hold a
		// single point.
		latLng = new LatLng(firstLat, firstLng);
		LatLngBounds bounds = new LatLngBounds.Builder().include(latLng).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				bounds, 10));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Opens the info window built in getInfoWindow. Returning true keeps the map from moving
		// the camera to the marker, whose reload would clear the window again.
		marker.showInfoWindow();
		return true;
	}

	/**
	 * Stores the marker in mker so a later map tap can hide its window. It lists the seller's
	 * shops with a fixed height by row count, and row n opens ShopDetailAy for that seller's nth
	 * shop.
	 */
	public void render(Marker marker, View view) {
		
		if (NetOperation.hasNetwork(this)) {
			Tools.initV5Report(this, getString(R.string.action_map_seller_logo));		
		}

		mker = marker;
		
		TextView title = (TextView) view.findViewById(R.id.title);
		listView = (ListView) view.findViewById(R.id.listView);
		
		title.setText(marker.getTitle());

		final SellerBean seller = (SellerBean) marker.getObject();

		shopList = seller.getShops();
		shopAdapter = new ShopTypeAdapter(SellerMapAy.this, shopList);
		listView.setAdapter(shopAdapter);
		setListViewHeightBasedOnChildren(listView);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String md5 = seller.getShops().get(position).getInfo_url_md5();
				String loc = seller.getShops().get(position).getInfo_url_md5();
				String title=seller.getInfo_seller();
				startShopDetail(md5, loc, title);
			}
		});

	}
/**
 * Marker whose window render filled last; onMapClick hides that window.
 */
Marker mker;
	@Override
	public void onMapClick(LatLng latLng) {
		if(mker!=null){
		mker.hideInfoWindow();
		}
		System.out.println("onMapClick --------------------------");
	}

public int Dp2Px(Context context, float dp) {
	final float scale = context.getResources().getDisplayMetrics().density;
	// Rounds to the nearest pixel by adding 0.5 before truncating. For example, 30 dp at density
	// 1.5 gives 45 + 0.5 = 45.5, which becomes 45.
	return (int) (dp * scale + 0.5f);
}
	/**
	 * Sets fixed heights instead of measuring rows: 30 dp for one shop, 64 dp for two and 95 dp
	 * for any other count, zero included.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int count=listAdapter.getCount();
		System.out.println("count==="+count);
		if(count==1){
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = Dp2Px(getApplicationContext(),30);
			listView.setLayoutParams(params);			
		}else if(count==2){
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = Dp2Px(getApplicationContext(),64);
			listView.setLayoutParams(params);		
		}else{
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = Dp2Px(getApplicationContext(),95);
			listView.setLayoutParams(params);		
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "------onResume-------");
		mapView.onResume();// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop before the map pauses. mAMapLocationManager stays null until
		// activate runs again, so startLocation will only recentre and reload.
		stopLocation();
		Log.d(TAG, "------onPause-------");
		mapView.onPause();// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Log.d(TAG, "------onSaveInstanceState-------");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate and drops the lists and adapters before the
		// MapView is destroyed.
		unDishRegistReceiver();
		Log.d(TAG, "------onDestroy-------");
		sellerList = null;
		shopList = null;
		dtList = null;
		shopAdapter = null;
		goodAdapter = null;
		dtAdapter = null;
		mapView.onDestroy();// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
	}

	/**
	 * Releases the manager as deactivate does, but keeps mListener, so fixes can reach the map
	 * again once activate recreates the manager.
	 */
	private void stopLocation() {

		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls this for its location layer. mListener is kept so onLocationChanged can
		// forward fixes, and the manager is created only when none exists.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
			// 在定位结束后，在合适的生命周期调用destroy()方法
			mAMapLocationManager.setGpsEnable(false);// 设置true表示混合定位中包含gps定位，false表示纯网络定位
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 15, this);
		}
	}

	@Override
	public void deactivate() {
		// Drops the map's listener first, so no fix is forwarded after the layer is turned off.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Each fix goes only to the map's my-location layer; the start marker and the seller
		// queries do not follow it.
		if (mListener != null) {
			mListener.onLocationChanged(amapLocation);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

		// With a network, this clears all overlays, stores the camera target in lat/lng and sets
		// boolMapChang. It reloads sellers around that target and redraws the start marker at
		// once, so it shows while the query runs. Without a network the old markers stay and a
		// toast is shown.
		if (NetOperation.hasNetwork(this)) {
			LatLng llg = aMap.getCameraPosition().target;
			if (aMap != null) {
				aMap.clear();
			}
			boolMapChang = true;
			lat=llg.latitude;
			lng=llg.longitude;
			System.out.println("onCameraChangeFinish lat======"+lat);
			System.out.println("onCameraChangeFinish lng======"+lng);
			initShop(parameters, cityId,llg.latitude,
					llg.longitude, 1000, cateId);
			addLocationToMap();
		} else {
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	/**
	 * Static and only ever set to true here; once set, updateDishOnItem queries around lat/lng.
	 */
	public static boolean boolMapChang = false;

	@Override
	protected void onStart() {
		// Ties an analytics session to the activity's visible lifetime; onStop ends it before
		// calling super.
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
