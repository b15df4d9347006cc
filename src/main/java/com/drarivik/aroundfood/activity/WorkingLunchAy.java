/*
 * Shows a paged list of working-lunch group-buy deals for the device's current city, with an ad
 * image above it. initMap asks for a network location fix and posts this Activity's run() as a
 * timeout. The first fix with a city name stores lat, lng, desc and cityName, and handler message
 * 0 then starts initALlCity, which maps the city name to a city id and asks for page 1 through
 * initGoods. Background threads send their results back to mHandler as message codes: 1 for deals,
 * 2 for no more pages, 3 for the ad bitmap and 4 for an empty first page. The handler, the scroll
 * listener and the fetch threads share the page, pageCount, isFirstLoad, city and goodList fields.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.GoodsAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.view.AdListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 工作午餐列表
 */
public class WorkingLunchAy extends Activity implements View.OnClickListener,Runnable,
AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,AMapLocationListener{
	AdListView listView;
	Button back;
	PublicService ps = PublicService.getInstance();
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * goodList is the list the adapter is built on; later pages are appended to it, while
	 * goodMoreList holds only the most recent page.
	 */
	List<GoodsBean> goodList,goodMoreList;
	ImageView backTop;
	LinearLayout layoutData,bottomLayout;
	TextView currentLocation;
	/**
	 * Set by onScroll when the last row comes into view, and cleared by onScrollStateChanged once
	 * it starts a load.
	 */
	boolean isLastRow;
	TextView nearbyLoadMoreText;
	// 分页
	private int pageCount = 1;
	GoodsAdapter goodAdapter;
	ProgressableTask task;
	DBOpenHelper db = new DBOpenHelper(this);
	@SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 经纬度、城市id
	double lat,lng;
	/**
	 * City id sent with every deal request; it stays "1" unless initALlCity finds a city whose
	 * name matches the fix.
	 */
	String city = "1";
	/**
	 * Number of the page last requested: reset to 1 on a first load and increased before each
	 * load-more request.
	 */
	int page = 1;
	boolean isFirstLoad; // 是否是第一次加载数据
	String loction;
	ImageView adImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.working_lunch);
		// Views are bound before initMap starts location, because the timeout and the location
		// handler both write to currentLocation.
		initViews();
		initMap();
	}

	private void initViews() {
		back = (Button) findViewById(R.id.back);
		listView = (AdListView) findViewById(R.id.listView_work);
		layoutData = (LinearLayout) findViewById(R.id.no_data);
		// The footer acts as the load-more button, and its text shows one of the three states set
		// by setFootViewTextStatus.
		View footView = LayoutInflater.from(this).inflate(R.layout.nearby_head,
				null);
		listView.addFooterView(footView);
		nearbyLoadMoreText = (TextView) footView
				.findViewById(R.id.nearby_load_maore);
		nearbyLoadMoreText.setOnClickListener(this);
		listView.setOnScrollListener(this);
		setFootViewTextStatus(1);
		backTop = (ImageView) findViewById(R.id.back_top);
		backTop.setOnClickListener(this);
		adImg = (ImageView) findViewById(R.id.ad_img);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.home_map_text_bg,
				R.color.home_map_text_bg, R.color.white,
				R.color.home_map_text_bg);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		bottomLayout.setOnClickListener(this);
		currentLocation = (TextView) findViewById(R.id.current_location);
		currentLocation.setOnClickListener(this);
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 设置广告图片
	 * @param bmp
	 */
	private void updateAdImageView(Bitmap bmp) {
		if(bmp != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int w_screen = dm.widthPixels;
			// Scales the height so the image fills the screen width at its own aspect ratio;
			// multiplying before dividing keeps integer precision, e.g. a 1080 px screen and a
			// 600x200 bitmap give 1080*200/600 = 360.
			int imageH = w_screen*bmp.getHeight()/bmp.getWidth();
			ViewGroup.LayoutParams layoutParams = adImg.getLayoutParams();
			// Both branches end with the same width and height; the new params are used only when
			// the view has none yet.
			if(layoutParams == null){
				layoutParams = new ViewGroup.LayoutParams(w_screen, imageH);
			}
			layoutParams.width = w_screen;
			layoutParams.height = imageH;
			adImg.setLayoutParams(layoutParams);
			adImg.setImageBitmap(bmp);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bottom:
			// Tapping the bottom bar resets the label to the locating text and starts a new
			// location request.
			currentLocation.setText(R.string.location);
			initMap();
			break;
		case R.id.back_top:
			listView.setSelection(0);
			backTop.setVisibility(View.GONE);
			Tools.initV5Report(this,
					getString(R.string.action_home_back_top));
			break;
		case R.id.nearby_load_maore:
			// Tapping the footer follows the same load-more path as scrolling to the bottom.
			setFootViewTextStatus(2);
			initGoods(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新团购适配器
	 * 
	 * @param goodList
	 */
	private void updateGoodsAdapter(List<GoodsBean> goodList) {
		// Every call stops the refresh spinner and resets the footer; a null or empty list changes
		// nothing else.
		swipeRefreshLayout.setRefreshing(false);
		setFootViewTextStatus(1);
		if (goodList != null && goodList.size() > 0) {
			if (isFirstLoad) {
				// A first page with fewer than 20 items is treated as the only page, e.g. 12 items
				// set the footer to no more data.
				if(goodList.size()<20) {
					setFootViewTextStatus(3);
				}
				goodAdapter = new GoodsAdapter(this, goodList);
				listView.setAdapter(goodAdapter);
			} else {
				// Later pages were already added to goodList in the handler, so the existing
				// adapter only needs to be notified.
				goodAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 初始化所有可用的城市
	 */
	List<CityBean> cityList = null;
	/**
	 * Runs on its own thread, and the first city whose name equals Tools.showCity(cityName) sets
	 * and saves the id. With no match the previous id stays, and page 1 is still requested through
	 * mHandler, so initGoods runs on the main thread.
	 */
	private void initALlCity() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cityList = ps.getCityList(WorkingLunchAy.this);
				if (cityList != null && cityList.size() > 0) {
					for (int i = 0; i < cityList.size(); i++) {
						if (Tools.showCity(WorkingLunchAy.this,cityName).equals(
										cityList.get(i).getCity_name())) {
							city = cityList.get(i).getCity_id();
							Tools.saveCurrentCityId(WorkingLunchAy.this, city);
							System.out.println("cityId===="+city);
							break;
						}
					}
				}
				mHandler.post(new Runnable() {
					public void run() {
						initGoods(true);
					}
				});
			}
		}).start();
	}

	/**
	 * 处理定位结果、团购数据和广告图片的消息
	 */
	@SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				currentLocation.setText(Tools.showLocation(WorkingLunchAy.this,desc));
				// The city lookup runs on its own thread and asks for the first page when it is
				// done, so that request carries the fix's city.
				initALlCity();
				break;
			case 1:
				// Message 1 replaces the list on a first load and appends a page otherwise;
				// isFirstLoad is read when the message arrives.
				if (msg.obj != null) {
					layoutData.setVisibility(View.GONE);
					if(isFirstLoad) {
						goodList = (List<GoodsBean>) msg.obj;
						System.out.println("goodList size=="+goodList.size());
						// The ad image is fetched only along with the first page.
						loadImage(PublicService.pictureWorkUrl);
						updateGoodsAdapter(goodList);
					} else {
						goodMoreList = (List<GoodsBean>) msg.obj;
						if(goodMoreList != null && goodMoreList.size() >0) {
							goodList.addAll(goodMoreList);
						}
						System.out.println("goodList size=="+goodList.size());
						updateGoodsAdapter(goodList);
					}
				}
				break;
			case 2:
				// Message 2 means there are no more pages, or a load-more request came back empty.
				setFootViewTextStatus(3);
				break;
			case 3:
				if(msg.obj != null) {
					Bitmap adBitmap = (Bitmap) msg.obj;
					updateAdImageView(adBitmap);
				}
				break;
			case 4:
				// Message 4 means the first page came back empty, so the no-data view is shown.
				swipeRefreshLayout.setRefreshing(false);
				layoutData.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * 初始化地图
	 */
	LocationManagerProxy managerProxy = null;
	/**
	 * Requests "lbs" network fixes at most every 60 s or 15 m, with GPS off. run() is posted as a
	 * timeout after 12 s with a network connection and after 100 ms without one, and it reports an
	 * error only if no fix has arrived.
	 */
	private void initMap() {
		// 获取LocationManagerProxy实例
		managerProxy = LocationManagerProxy.getInstance(this);
		managerProxy.setGpsEnable(false);
		managerProxy.requestLocationData("lbs",
				60 * 1000, 15, this);
		if(NetOperation.hasNetwork(this)){
			mHandler.postDelayed(this, 12000);
		} else {
			mHandler.postDelayed(this, 100);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startShopDetail(position);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1, which also resets page and pageCount.
		initGoods(true);
	}

	/**
	 * FootView上的文字状态
	 * 
	 * @param type
	 */
	private void setFootViewTextStatus(int type) {
		// Footer states: 1 offers to load more, 2 shows loading, 3 shows no data; other values
		// leave the text as it is.
		switch (type) {
		case 1:
			nearbyLoadMoreText.setText("点击加载更多");
			break;
		case 2:
			nearbyLoadMoreText.setText(getString(R.string.loading));
			break;
		case 3:
			nearbyLoadMoreText.setText(getString(R.string.no_data));
			break;
		}
	}

	/**
	 * 跳转到团购详情
	 */
	private void startShopDetail(int position){
		// Positions at or beyond the end of the list, such as the footer row, fail this check and
		// show the no-network toast.
		if(goodList != null && goodList.size() >0 && position < goodList.size()) {
			String website = goodList.get(position).getInfo_website();
			String url_md5 = goodList.get(position).getInfo_url_md5();
			String meiGroup = getString(R.string.meituan_group);
			String lashouGroup = getString(R.string.lashou_group);
			String baiduGroup = getString(R.string.baidu_group);
			String dazhongGroup = getString(R.string.dazhong_group);
			String wowoGroup = getString(R.string.wowo_group);
			String workLunch = getString(R.string.action_work_lunch)+"_";
					
			// Picks the analytics event from the deal's site, prefixed with the work-lunch action
			// and "_"; a site that matches none of the five named groups is reported as other.
			if(website.equals(meiGroup)){
				Tools.initV5Report(this,
						workLunch + getString(R.string.action_home_mei_group));
			} else if(website.equals(lashouGroup)){
				Tools.initV5Report(this,
						workLunch + getString(R.string.action_home_lashou_group));
			} else if(website.equals(baiduGroup)){
				Tools.initV5Report(this,
						workLunch + getString(R.string.action_home_baidu_group));
			} else if(website.equals(dazhongGroup)){
				Tools.initV5Report(this,
						workLunch + getString(R.string.action_home_dazhong_group));
			} else if(website.equals(wowoGroup)){
				Tools.initV5Report(this,
						workLunch + getString(R.string.action_home_wowo_group));
			} else {
				Tools.initV5Report(this,
						workLunch + getString(R.string.action_home_other_group));
			}
			// Records the deal's md5 in history with the current time; an existing entry is
			// deleted and added again, so its time is refreshed.
			HistoryMDFive md = new HistoryMDFive();
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			md.setMdFive(url_md5);
			md.setTime(time);
			boolean isExist = db.selectByName(md);
			if (isExist) {
				db.delMDFive(md.getMdFive());
				db.addHistoryMDFive(md);
			} else {
				db.addHistoryMDFive(md);
			}
			Intent i = new Intent();
			// The detail screen receives the deal's md5 under the "url" extra.
			i.putExtra("url", url_md5);
			i.setClass(this, ShopDetailAy.class);
			startActivity(i);
		} else {
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	/**
	 * Downloads and decodes the bitmap off the main thread and sends it as message 3; on an
	 * exception nothing is sent, and a null bitmap is skipped by the handler.
	 */
	private void loadImage(final String imgURL) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(imgURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					Message msg = new Message();
					msg.what = 3;
					msg.obj = bitmap;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 加载数据
	 * 
	 * @param isFirst
	 */
	private void initGoods(boolean isFirst) {
		// The handler reads this flag later to decide whether a result replaces the list or is
		// appended to it.
		isFirstLoad = isFirst;
		if (isFirst) {
			ProgressableRunnable pr = new ProgressableRunnable() {
				@Override
				public void run(ProgressableTask progressTask)
						throws IOException, Exception {
					// Page 1 restarts paging, and pageCount is refreshed from PublicService.cpage
					// after the request.
					page = 1;
					goodList = ps.getWorkLunchGoodsList(WorkingLunchAy.this, lat, lng, city, page, "http://deals.example/app/api/getSpecialList",mHandler);
					pageCount = PublicService.cpage;
					if (goodList != null && goodList.size() > 0) {
						Message m = mHandler.obtainMessage();
						m.what = 1;
						m.obj = goodList;
						mHandler.sendMessage(m);
					} else {
						mHandler.sendEmptyMessage(4);
					}
				}
				@Override
				public void onCancel() {
				}
			};
			task = new ProgressableTask(this, pr, R.string.app_name,
					R.string.no_about_group_buy);
			task.start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// page grows before the check, e.g. with pageCount 3 a call at page 3 moves to
					// 4 and sends message 2 without a request.
					page++;
					if (page <= pageCount) {
						System.out.println("当前page====="+page);
						goodMoreList = null;
						goodMoreList = ps.getWorkLunchGoodsList(WorkingLunchAy.this, lat, lng, city, page,"http://deals.example/app/api/getSpecialList",mHandler);
						if (goodMoreList != null && goodMoreList.size() > 0) {
							Message m = mHandler.obtainMessage();
							m.what = 1;
							m.obj = goodMoreList;
							mHandler.sendMessage(m);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row counts as visible when first + visible equals total, e.g. 15 + 6 = 21 for
		// 20 deals plus the footer; a total of 0 is excluded.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling settles at the bottom, and clearing the flag limits it to
		// one request each time the bottom is reached.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLastRow = false;
			// The back-to-top button appears only when the last visible position is past 20.
			if (view.getLastVisiblePosition() <= 20) {
				backTop.setVisibility(View.GONE);
			} else {
				backTop.setVisibility(View.VISIBLE);
			}
			System.out.println("---------------- 滑动到底部自动加载  onScrollStateChanged------------------------");
			setFootViewTextStatus(2);
			initGoods(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
		System.out.println("---------------------onPause()");
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Removes the listener and destroys the proxy, and clearing the field lets initMap get a
		// fresh instance.
		if (managerProxy != null) {
			managerProxy.removeUpdates(this);
			managerProxy.destroy();
		}
		managerProxy = null;
	}

	/**
	 * The platform Location callbacks are empty; only the AMapLocation overload acts on fixes.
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
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void run() {
		// The initMap timeout reports an error and stops location only if no fix has been stored
		// by then.
		if (aMapLocation == null) {
			String loctionError = getResources().getString(R.string.loction_error);
			currentLocation.setText(loctionError);
			stopLocation();
		}
	}
	
	AMapLocation aMapLocation; 
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix without a city name is stored but does not stop location, so updates keep coming;
		// the first fix with a city posts message 0 after 500 ms and stops location.
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			aMapLocation = location;
			lat = geoLat;
			lng = geoLng;
			System.out.println("lat====="+lat);
			System.out.println("lng====="+lng);
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}
			cityName = location.getCity();
			if (cityName != null && !cityName.equals("")) {
				System.out.println("不断的在发送.................");
				System.out.println("当前定位城市=====................."+cityName);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, 500);
				stopLocation();
			}
		}
	}
	/**
	 * desc and cityName are set by the location callback; the handler reads desc for the label,
	 * and initALlCity reads cityName for the match.
	 */
	String desc;
	String cityName;
}
