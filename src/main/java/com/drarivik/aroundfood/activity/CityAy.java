/*
 * A city picker screen. It shows the device's current city from a network location fix, a grid of
 * recently chosen cities read from the local database, a grid of hot cities, and a pinyin-sorted
 * list of all cities with a letter side bar. onCreate wires the views, may start location, loads
 * recent cities and starts a background thread that fetches both city lists. Results reach the UI
 * thread as Handler messages 0 to 3, which install adapters or set text. Choosing a city saves it
 * as current, starts MainAy with cityId and cityName extras and finishes this activity; taps in
 * the full list and the hot grid also write the city to the database. A stored first-start flag
 * decides how the back button and back key behave.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.AccessCityAdapter;
import com.drarivik.aroundfood.adapters.CityAdapter;
import com.drarivik.aroundfood.adapters.HotCityAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.CharacterParser;
import com.drarivik.aroundfood.tools.PinyinComparator;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.view.AccessGridView;
import com.drarivik.aroundfood.view.HotCityGridView;
import com.drarivik.aroundfood.view.SideBar;
import com.drarivik.aroundfood.view.SortListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements Runnable so that initMap can post the activity itself to mHandler as the location
 * timeout.
 */
public class CityAy extends Activity implements View.OnClickListener,
		AMapLocationListener, Runnable {

	Button back;
	AccessGridView gridViewAccess;
	HotCityGridView gridViewHot;
	TextView currentCity;
	private SortListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	CityAdapter cityAdapter;
	private String cityName;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	List<CityBean> allCityList;
	List<CityBean> sortCityList;
	CityBean city;
	KeyWordsBean kw;
	ProgressableTask task;

	/**
	 * Screen width and height in pixels, overwritten each time initViews runs.
	 */
	public static int W;
	public static int H;

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	PublicService ps = PublicService.getInstance();
	AccessCityAdapter asAdapter;
	LinearLayout layout;
	/**
	 * Null until loaded: accessList comes from the database on the main thread, hcList from the
	 * background thread in initCity.
	 */
	List<CityBean> accessList = null;
	List<CityBean> hcList = null;
	HotCityAdapter hcAdapter;

	LocationManagerProxy managerProxy = null;

	/**
	 * Local store of picked cities; find, selectByName, delCityName and add are the operations
	 * used here.
	 */
	DBOpenHelper db = new DBOpenHelper(this);

	/**
	 * True during the 2 s window after the first back press in onKeyDown.
	 */
	boolean isExit;
	/**
	 * Mirrors the stored flag that saveToCityIsFirst sets to true once a city has been chosen.
	 * When true, the back button only finishes; when false, back goes to main with the located
	 * city and double-back exit applies.
	 */
	boolean isFirstStart;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(
				Message msg) {
			switch (msg.what) {
			case 0:
				cityAdapter = new CityAdapter(
						CityAy.this, sortCityList);
				sortListView
						.setAdapter(cityAdapter);
				break;

			case 1:
				hcAdapter = new HotCityAdapter(
						getApplicationContext(),
						hcList);
				gridViewHot
						.setAdapter(hcAdapter);
				gridViewHot
						.setSelector(new ColorDrawable(
								android.graphics.Color.TRANSPARENT));
				break;

			case 2:
				currentCity
						.setText(Tools.showCity(getApplicationContext(), cityName));
				break;
				
			case 3:
				initData();
				
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run first because getIntentExtra and the handler messages write to the
		// views it looks up.
		super.onCreate(savedInstanceState);
		System.out.println("----------------------------onCreate-----------------");
		setContentView(R.layout.city_activity);
		initViews();
		getIntentExtra();
		
		getNearbyCity();
		initCity();
		
	}

	/**
	 * With no recent cities, the whole recent section of the header is hidden instead of showing
	 * an empty grid.
	 */
	private void initData() {
		if (accessList != null && accessList.size() > 0) {
			asAdapter = new AccessCityAdapter(
					getApplicationContext(),
					accessList);
			gridViewAccess
					.setAdapter(asAdapter);
			gridViewAccess
					.setSelector(new ColorDrawable(
							android.graphics.Color.TRANSPARENT));
		}else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Without extras and without a network, the header shows the location error and a toast. With
	 * extras and no network, nothing is done, so the header keeps its layout text. With a network,
	 * location starts in either case.
	 */
	private void getIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			if (NetOperation.hasNetwork(this)) {
				initMap();
			} else {
				currentCity
						.setText(getString(R.string.loction_error));
				ToastUtil.show(
						this,
						getString(R.string.no_network));
			}
		} else {
			if (NetOperation.hasNetwork(this)) {
				initMap();
			}
		}
	}

	private void initViews() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				mDisplayMetrics);
		W = mDisplayMetrics.widthPixels;
		H = mDisplayMetrics.heightPixels;

		Log.i("city", "Width = " + W);
		Log.i("city", "Height = " + H);
		sortListView = (SortListView) findViewById(R.id.country_lvcountry);

		// The header holds the current city text and both grids; it is added before any adapter is
		// set, so list positions are shifted by the header count.
		View mHeaderView = LayoutInflater.from(
				CityAy.this).inflate(
				R.layout.city_head, null);
		sortListView.addHeaderView(mHeaderView);

		back = (Button) findViewById(R.id.back);
		currentCity = (TextView) mHeaderView
				.findViewById(R.id.current_city);
		layout = (LinearLayout) mHeaderView.findViewById(R.id.layout);
		back.setOnClickListener(this);
		currentCity.setOnClickListener(this);
		gridViewAccess = (AccessGridView) mHeaderView
				.findViewById(R.id.gridView_access);
		gridViewHot = (HotCityGridView) mHeaderView
				.findViewById(R.id.gridView_hot);

		characterParser = CharacterParser
				.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Position starts at 0, so with no adapter yet or an empty letter the list jumps
				// to the top. For example, if letter B first appears at city index 5 and there is
				// one header, setSelection(6) is called; a -1 from the adapter means no move.
				int position = 0;
				if (s != null && s.length() > 0 && cityAdapter != null) {
					position = cityAdapter
							.getPositionForSection(s.charAt(0));
					// the header view sits before the first city
					if (position != -1) {
						position += sortListView.getHeaderViewsCount();
					}
				}

				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		gridViewAccess
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						startMainByNearbyCity(position);
					}
				});

		gridViewHot
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Inserts the city stamped with the current time. An existing row with the
						// same name is deleted first so only one copy remains. An empty name skips
						// the database but still navigates.
						if (hcList != null && hcList.size() > 0) {
							String cityId = hcList
									.get(position)
									.getCity_id();
							String cityName = hcList.get(
									position)
									.getCity_name();
							String time = dateFormat
									.format(new java.util.Date(
											System.currentTimeMillis()));
							city = new CityBean();
							city.setCity_id(cityId);
							city.setCity_name(cityName);
							city.setTime(time);
							boolean isExist = db.selectByName(city);
							if (cityName != null
									&& !cityName.equals("")) {
								if (isExist) {
									db.delCityName(cityName);
									db.add(city);
								} else {
									db.add(city);
								}
							}
							startMainByCityHot(position);
						}
					}
				});

		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int pos, long id) {
						// the list has a header view at position 0
						int position = pos - 1;
						if (position >= 0 && sortCityList != null
								&& sortCityList.size() > 0) {
							String cityId = sortCityList
									.get(position)
									.getCity_id();
							String cityName = sortCityList
									.get(position)
									.getCity_name();
							String time = dateFormat
									.format(new java.util.Date(
											System.currentTimeMillis()));
							city = new CityBean();
							city.setCity_id(cityId);
							city.setCity_name(cityName);
							city.setTime(time);
							boolean isExist = db.selectByName(city);
							if (cityName != null
									&& !cityName.equals("")) {
								if (isExist) {
									db.delCityName(cityName);
									db.add(city);
								} else {
									db.add(city);
								}
							}
							startMainByCity(position);
						}
					}
				});
		
		// Read once here; onKeyDown reads it again on each back key.
		isFirstStart = Tools.getToCityIsFirst(this);
	}

	@Override
	public void onClick(View v) {
		// Back button: if a city was located, it goes to main with it; otherwise it restarts
		// location and reloads the city lists.
		if (v == back) {
			if (isFirstStart) {
				finish();
			}else {
				if (NetOperation.hasNetwork(CityAy.this)) {
					if (!"".equals(cityName) && cityName != null) {
						String cityId = selectByCityName(cityName);
						startMainByLocation(cityId, cityName);
						saveToCityIsFirst();
					} else {
						currentCity.setText(R.string.location);
						initMap();
						initCity();
					}
				} else {
					ToastUtil.show(CityAy.this, getString(R.string.no_network));
				}
			}
			
		} else if (v == currentCity) {
			// Navigates only when a city name has arrived and the text is neither the error nor
			// the loading message; otherwise tapping retries location.
			String currentCityMsg = getString(R.string.loction_error);
			String loadingCityMsg = getString(R.string.location);
			String currentCityText = currentCity.getText().toString();
			if (NetOperation.hasNetwork(CityAy.this)) {
				if (!"".equals(cityName) && cityName != null
						&& !currentCityMsg.equals(currentCityText)
						&& !loadingCityMsg.equals(currentCityText)) {
					String cityId = selectByCityName(cityName);
					startMainByLocation(cityId, cityName);
					if (!isFirstStart) {
						saveToCityIsFirst();
					}
				} else {
					currentCity.setText(R.string.location);
					initMap();
				}
			} else {
				ToastUtil.show(CityAy.this, getString(R.string.no_network));
			}
		}
	}

	private void saveToCityIsFirst() {
		Tools.saveToCityIsFirst(this, true);
	}

	/**
	 * Matches the converted name from Tools.showCity against each city_name and returns the first
	 * id found. It returns null when there is no match or when allCityList has not been loaded yet
	 * by the background thread, so MainAy can receive a null cityId.
	 */
	private String selectByCityName(String cityName) {
		String cityId = null;
		if (allCityList != null && allCityList.size() > 0) {
			for (int i = 0; i < allCityList.size(); i++) {
				if (Tools.showCity(getApplicationContext(), cityName).equals(allCityList.get(i)
						.getCity_name())) {
					cityId = allCityList.get(i).getCity_id();
					System.out.println("cityId====" + cityId);
					break;
				}
			}
		}
		return cityId;
	}

	/**
	 * Reads the database on the main thread; posting message 3 defers the grid setup until the
	 * handler runs after onCreate.
	 */
	private void getNearbyCity() {
		accessList = db.find();
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * position indexes accessList directly, since the grid adapter is built from the same list.
	 */
	private void startMainByNearbyCity(int position) {
		if (!isFirstStart) {
			saveToCityIsFirst();
		}
		if (accessList != null && accessList.size() > 0) {
			Tools.saveCurrentCityName(CityAy.this, accessList.get(
					position).getCity_name());
			Intent intent = new Intent();
			intent.putExtra("cityId", accessList.get(
					position).getCity_id());
			intent.putExtra("cityName", accessList.get(
					position).getCity_name());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(CityAy.this, MainAy.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Both the saved name and the extra use the showCity form, not the raw name from the location
	 * fix.
	 */
	private void startMainByLocation(String cityId, String cityName) {
		String s = Tools.showCity(getApplicationContext(), cityName);
		Tools.saveCurrentCityName(CityAy.this, s);
		Intent intent = new Intent();
		intent.putExtra("cityId", cityId);
		intent.putExtra("cityName", s);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(CityAy.this, MainAy.class);
		startActivity(intent);
		finish();
	}

	private void startMainByCity(int position) {
		final String cityId = sortCityList
				.get(position).getCity_id();
		final String mCityName = sortCityList.get(
				position).getCity_name();
		if (!isFirstStart) {
			saveToCityIsFirst();
		}
		Tools.saveCurrentCityName(CityAy.this, mCityName);
		Intent intent = new Intent();
		intent.putExtra("cityId", cityId);
		intent.putExtra("cityName", mCityName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(CityAy.this, MainAy.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Same extras as the other launch methods, packed through a Bundle.
	 */
	private void startMainByCityHot(int position) {
		final String city_id = hcList.get(position)
				.getCity_id();
		final String city_name = hcList.get(position)
				.getCity_name();
		if (!isFirstStart) {
			saveToCityIsFirst();
		}
		System.out.println("cityAy==cityid==" + city_id);
		System.out.println("cityAy==city_name==" + city_name);
		Tools.saveCurrentCityName(CityAy.this, city_name);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("cityId", city_id);
		bundle.putString("cityName", city_name);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(CityAy.this, MainAy.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds new beans carrying only name, id and sort letter. The letter is the first pinyin
	 * character uppercased; anything outside A-Z becomes "#". For example, pinyin "beijing" gives
	 * "B" and a digit gives "#".
	 */
	private List<CityBean> getsortCityList(
			List<CityBean> list) {
		List<CityBean> mSortList = new ArrayList<CityBean>();
		for (int i = 0; i < list.size(); i++) {
			CityBean city = new CityBean();
			city.setCity_name(list.get(i)
					.getCity_name());
			city.setCity_id(list.get(i).getCity_id());
			String sortString = list.get(i)
					.getPinyin()
					.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				city.setSortLetters(sortString
						.toUpperCase());
			} else {
				city.setSortLetters("#");
			}
			mSortList.add(city);
		}
		return mSortList;
	}

	/**
	 * allCityList, sortCityList and hcList are assigned on this thread and read on the main thread
	 * only after messages 1 and 0 are handled. The list is sorted before message 0 is sent so the
	 * adapter sees the final order.
	 */
	private void initCity() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				allCityList = ps
						.getCityList(CityAy.this);
				if (allCityList != null) {
					sortCityList = getsortCityList(allCityList);
					Collections.sort(sortCityList,
							pinyinComparator);
				}
				hcList = ps
						.getHotCityList(
								CityAy.this,
								"http://m.api.example/app/api/getCityHot",
								mHandler);
				if (hcList != null) {
					mHandler.sendEmptyMessage(1);
				}
				if (allCityList != null) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Location updates stop whenever the screen is paused. The posted timeout may still run later;
	 * it shows the error only if no fix was received.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	/**
	 * Uses the network-based provider with GPS off, a 60 s minimum interval and a 15 m minimum
	 * distance. The timeout is 12 s with a network and 100 ms without.
	 */
	private void initMap() {
		managerProxy = LocationManagerProxy
				.getInstance(this);
		managerProxy.setGpsEnable(false);
		managerProxy.requestLocationData(
				"lbs",
				60 * 1000L, 15.0F, this);
		if (NetOperation
				.hasNetwork(this)) {
			mHandler.postDelayed(this, 12000);
		} else {
			mHandler.postDelayed(this, 100);
		}
	}

	/**
	 * Checks for null before removing and destroying, and always clears the field, so repeated
	 * calls do nothing further.
	 */
	private void stopLocation() {
		if (managerProxy != null) {
			managerProxy.removeUpdates(this);
			managerProxy.destroy();
		}
		managerProxy = null;
	}

	/**
	 * Empty; only the AMapLocation overload below acts on fixes.
	 */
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
	public void onStatusChanged(String provider,
			int status, Bundle extras) {
	}

	/**
	 * Last fix received; run() treats null as no fix yet.
	 */
	AMapLocation aMapLocation;

	/**
	 * Location timeout: shows the error only if no fix arrived at all. A fix with an empty city
	 * leaves the text unchanged.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			String currentCityMsg = getString(R.string.loction_error);
			currentCity.setText(currentCityMsg);
			stopLocation();
		}
	}

	@Override
	public void onLocationChanged(
			AMapLocation amapLoction) {
		// Updates the text through message 2 and stops updates after the first fix that has a
		// non-empty city; fixes with an empty city keep updates running.
		if (amapLoction != null) {
			aMapLocation = amapLoction;
			amapLoction.getExtras();
			cityName = amapLoction.getCity();
			// 判断是否为空
			if (cityName != null
					&& !cityName.equals("")) {
				mHandler.sendEmptyMessage(2);
				stopLocation();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		// When the flag is false and no exit is armed, the first back press shows the exit toast
		// and is consumed. A second press within 2 s falls through to the default handling, which
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.isFirstStart = Tools.getToCityIsFirst(this);
			// 如果是第一次启动程序则双击退出程序
			if (!isFirstStart && !isExit) {
				isExit = true;
				ToastUtil.show(
						this,
						getString(R.string.exit));
				new Handler().postDelayed(
						new Runnable() {

							@Override
							public void run() {
								isExit = false;
								// Nexus 5 机型特殊处理
								if ("Nexus 5"
										.equals(Build.MODEL)) {
									System.exit(0);
								}
							}
						}, 2000);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
}
