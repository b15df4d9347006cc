/*
 * Drives the home list of nearby deals: it locates the device through the AMap location client and
 * compares the located city with the saved one. It then loads a banner plus either a flat goods
 * list or, when the sort order is "distance_asc", an expandable list of sellers with their goods.
 * Three drop-down popups (category, area/business, sort) fire broadcasts that land in the
 * update*OnItem methods, which rewrite the shared query fields cateId, distance, areaId,
 * businessId and order and call initGoods or initNearbySeller again. Fetches run on worker threads
 * or ProgressableTasks and report back through numbered messages to mHandler, which rebuilds
 * adapters. Paging keeps page and pageCount: a first load resets page to 1, and each load-more
 * increments it until it passes pageCount.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.AreaAdapter;
import com.drarivik.aroundfood.adapters.BusinessAdapter;
import com.drarivik.aroundfood.adapters.DishTypeAdapter;
import com.drarivik.aroundfood.adapters.GoodsAdapter;
import com.drarivik.aroundfood.adapters.NearbyTypeAdapter;
import com.drarivik.aroundfood.adapters.ProductFlowPageAdapter;
import com.drarivik.aroundfood.adapters.SellerNearbyAdapter;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.config.PublicApplication;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.AppUpdateBean;
import com.drarivik.aroundfood.entity.AreaBean;
import com.drarivik.aroundfood.entity.BusinessBean;
import com.drarivik.aroundfood.entity.CallBackParameter;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.entity.DishTypeBean;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.entity.ImageInfo;
import com.drarivik.aroundfood.entity.NearbyTypeBean;
import com.drarivik.aroundfood.entity.NotificationBean;
import com.drarivik.aroundfood.entity.SellerNearbyBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.DownloadApkService;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.utils.DataSharedPreferences;
import com.drarivik.aroundfood.view.ImageFlow;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment itself is the click, location, scroll, refresh and group listener, and the Runnable
 * used as the location timeout, so many registrations below simply pass this.
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends Fragment implements OnClickListener,
		AMapLocationListener, Runnable, OnScrollListener,
		OnRefreshListener, OnChildClickListener, OnGroupCollapseListener,
		OnGroupExpandListener {

	/**
	 * Log tag used by the debug output in callBackOnOffMsg.
	 */
	static String TAG = "MainAy";
	SwipeRefreshLayout swipeRefreshLayout;
	ExpandableListView mEListView;
	MainAy ma;
	/**
	 * Singleton service behind the list, area, category, banner, update and push-callback fetches;
	 * those calls are also handed mHandler.
	 */
	PublicService ps = PublicService.getInstance();
	/**
	 * Created in onCreateView; holds the viewing history written by startShopDetail and
	 * onChildClick.
	 */
	DBOpenHelper db = null;
	ListView listViewDish;
	ListView listViewArea;
	ListView listViewNearby;
	ListView listViewBusiness;
	ListView listViewGoods;
	TextView allFood;
	TextView allArea;
	TextView allNearest;
	LinearLayout layout;
	LinearLayout pushLayout;
	TextView pushTitleText;
	TextView pushContentText;
	Button pushCancel;
	Button pushLook;
	TextView appMsg;
	TextView nearbyLoadMoreText;
	Button appUpdate;
	Button appCancel;
	/**
	 * Scratch reference reused while building shopChilds; after a build it points at the last
	 * seller's goods.
	 */
	List<GoodsBean> shops;
	DishTypeAdapter dtAdapter;
	AreaAdapter areaAdapter;
	BusinessAdapter bussAdapter;
	NearbyTypeAdapter ntAdapter;
	GoodsAdapter goodAdapter;
	SellerNearbyAdapter sellerNearbyAdapter;
	/**
	 * Category rows from initDish; index 0 is treated as all categories by updateDishOnItem.
	 */
	List<DishTypeBean> dtList = null;
	/**
	 * Area rows from initAreaAndShopHot; each area carries its own business list, which feeds the
	 * right-hand column of the area popup.
	 */
	List<AreaBean> areaList = null;
	List<BusinessBean> bussList = null;
	List<NearbyTypeBean> ntList = null;
	/**
	 * Flat list shown in listViewGoods; replaced on a first load and extended in place by later
	 * pages in handler case 10.
	 */
	List<GoodsBean> goodList = null;
	List<GoodsBean> goodMoreList = null;
	List<CityBean> cityList = null;
	List<CityBean> hcList = null;
	DishTypeBean dt = null;
	AreaBean areaBean = null;
	NearbyTypeBean nt = null;
	LinearLayout rootLayout = null;
	LinearLayout mapModel = null;
	ImageView backTop;
	TextView currentLocation = null;
	LocationManagerProxy managerProxy = null;
	AMapLocation aMapLocation;
	/**
	 * Set to 4 when filters fall back to defaults and to 5 when a category, area, sort, city
	 * switch or refresh applies.
	 */
	public int parameters = 4;
	/**
	 * Area row highlighted in the open area popup; it may differ from areaPositionConfirm until a
	 * business row is chosen, and is copied back from it when the popup is dismissed.
	 */
	private int areaPosition;
	/**
	 * Area row whose filter is actually in effect.
	 */
	private int areaPositionConfirm = 0;
	/**
	 * Business row in effect; starts at 1 and is highlighted only while both position flags are
	 * true.
	 */
	private int businessPosition = 1;
	private String currentCityName;
	private String loctionCityName;
	/**
	 * Page last requested; first loads reset it to 1 and load-more increments it before comparing
	 * with pageCount.
	 */
	private int page = 1;
	private String cateId = null;
	/**
	 * Query filters sent with every list request; null leaves a filter unset. distance starts at
	 * "0", becomes "1000" when the located city is used, and takes a business id when a row under
	 * the nearby area is picked.
	 */
	private String distance = "0";
	private String areaId = null;
	private String businessId = null;
	/**
	 * Sort key sent to the server; "info_by" selects the smart-list endpoint in initGoods and
	 * "distance_asc" switches to the seller view (isNearbyModel).
	 */
	private String order = "info_by";
	private String cityId;
	/**
	 * Last coordinates from onLocationChanged; both stay 0.0 until a location arrives but are
	 * still sent with requests.
	 */
	private double lat;
	private double lng;
	/**
	 * True when the activity was opened with a chosen city, letting initCompareCity load that city
	 * even though it differs from the located one.
	 */
	public boolean boolCity = false;
	/**
	 * Whether the category list has been fetched; later popups reuse dtList through message 2.
	 */
	private boolean boolDish = false;
	private boolean boolFirstStart = false;
	/**
	 * Whether the area list has been fetched for the current city; initALlCity clears it so the
	 * next area popup fetches again.
	 */
	private boolean boolTown = false;
	/**
	 * Debounce for the relocate button: set on tap, cleared after 4 s, by the location timeout, or
	 * when goods arrive.
	 */
	private boolean boolLocation = false;
	private int pageCount = 1;
	/**
	 * Together with busspostionFlag, marks that an area/business choice has been committed; only
	 * when both are true do the two columns show the committed rows.
	 */
	private boolean areaPostionFlag = false;
	private boolean busspostionFlag = false;
	/**
	 * True when the switch-city dialog came from map mode, so confirming it opens the seller map
	 * one second later.
	 */
	private boolean isHomeOrMap = false;
	private int dishPosition = 0;
	LinearLayout networkLayout;
	/**
	 * Force-update flag copied from the update bean in showApp; the dialog listeners read it when
	 * they fire, with "1" meaning forced.
	 */
	public String force = "0";
	PopupWindow pw;
	PopupWindow nearbyPM;
	PopupWindow dishPW;
	List<SellerNearbyBean> sellers;
	List<List<GoodsBean>> shopChilds;
	List<SellerNearbyBean> moreSellers;
	List<List<GoodsBean>> moreShopChilds;
	LinearLayout noDataLayout;
	/**
	 * Set by onScroll when the last row is visible and consumed by onScrollStateChanged at idle to
	 * trigger load-more.
	 */
	boolean isLastRow;
	/**
	 * Set to true by onRefresh; once true, first nearby loads run on a plain thread instead of a
	 * ProgressableTask.
	 */
	boolean isPullRefurbish;
	String url;
	/**
	 * True when the pending nearby load replaces the list, false when it appends a page; handler
	 * case 5 and updateNearbySellerAdapter branch on it.
	 */
	boolean isFirstNearbyLoad;
	/**
	 * Same role as isFirstNearbyLoad for the goods list, read by handler case 10 and
	 * updateGoodsAdapter.
	 */
	boolean isFirstOtherSortLoad;
	ProgressableTask task;
	/**
	 * Timestamp format for history entries.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	String flag;

	String pushTitle;
	String pushContent;

	String businessName;
	NotificationBean notifBean;

	/**
	 * Lets updateBusinessAdapter pre-highlight business row 1 only once.
	 */
	boolean isFirstNearby = false;
	String cityPath = Constant.SD_PATH;
	String cityHotPath = Constant.SD_PATH_CITY_HOT;
	AppUpdateBean appBean;
	int versionCode = 1;
	boolean isForceUpdate;
	boolean wifi = false;

	ImageFlow mImageFlow = null;
	ArrayList<ImageInfo> adImgList = null;
	ProductFlowPageAdapter mFlowPageAdapter = null;
	/**
	 * Direction of the last vertical swipe from the list touch listeners: true after moving up by
	 * more than 50 px, false after moving down by more than 10 px; onScrollStateChanged leaves the
	 * position alone while it is true.
	 */
	boolean isHead;
	/**
	 * Touch-down and touch-up coordinates, shared by both list touch listeners.
	 */
	int x1 = 0;
	int x2 = 0;
	int y1 = 0;
	int y2 = 0;
	
	double lat1 = 40.057785;
	double lat2 = 39.919362;
	double lat3 = 39.955211;
	double lat4 = 39.951892;
	double lng1 = 116.248754;
	double lng2 = 116.344765;
	double lng3 = 116.617275;
	double lng4 = 115.837689;
	
	/**
	 * Runs after onCreateView, so ma and all views exist; the sort options load synchronously and
	 * the receivers are registered before getIntentExtra starts locating.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onCreate().......");
		registerWorkBroadCast();
		registerDishBroadCast();
		registerAreaBroadCast();
		registerBusinessBroadCast();
		registerSortBroadCast();
		initNearbyData();
		getIntentExtra();
	}

	/**
	 * ma must be set here because every helper, including the receiver registrations in
	 * onActivityCreated, uses it as context.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ma = (MainAy) getActivity();
		db = new DBOpenHelper(ma);
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		initViews(view);
		return view;
	}

	/**
	 * Both lists get the same banner header and the same footer; only one is visible at a time,
	 * chosen by showNearbyOrOtherSortView.
	 */
	private void initViews(View v) {
		// 下拉刷新
		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_ly);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.home_map_text_bg,
				R.color.home_map_text_bg, R.color.white, R.color.home_map_text_bg);

		// Shared footer whose text doubles as the load-more button and status line (see
		// setFootViewTextStatus).
		View footView = LayoutInflater.from(ma).inflate(
				R.layout.nearby_head, null);
		nearbyLoadMoreText = (TextView) footView
				.findViewById(R.id.nearby_load_maore);
		nearbyLoadMoreText.setOnClickListener(this);
		setFootViewTextStatus(1);

		// 附近的商铺展示
		mEListView = (ExpandableListView) v.findViewById(R.id.expListView);
		mEListView.setDividerHeight(1);
		mEListView.setGroupIndicator(null);
		mEListView.setOnScrollListener(this);
		mEListView.setOnChildClickListener(this);
		mEListView.setOnGroupExpandListener(this);
		mEListView.setOnGroupCollapseListener(this);
		if (mImageFlow == null) {
			mImageFlow = new ImageFlow(ma);
		}
		mEListView.addHeaderView(mImageFlow);
		mEListView.addFooterView(footView);
		// Records where a touch started and ended to classify the swipe; returning false lets the
		// list scroll normally. Example: down at y=400 and up at y=320 gives y1-y2=80 > 50, so
		// isHead becomes true.
		mEListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取点击时的坐标
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					x1 = (int)event.getX();
					y1 = (int)event.getY();
				}
				// 获取抬起时的坐标
				if(event.getAction() == MotionEvent.ACTION_UP){
					x2 = (int)event.getX();
					y2 = (int)event.getY();
					if(y1-y2 > 50) {
						isHead = true;
					} else if(y2 - y1 > 10) {
						isHead = false;
					} else if(x1 - x2 > 50) {
						
					} else if(x2 - x1 > 50) {
					}
					
				}
				return false;
			}
		});

		allFood = (TextView) v
				.findViewById(R.id.all_food);
		allArea = (TextView) v
				.findViewById(R.id.all_town);
		allNearest = (TextView) v
				.findViewById(R.id.all_nearest);
		mapModel = (LinearLayout) v
				.findViewById(R.id.bottom);
		backTop = (ImageView) v
				.findViewById(R.id.back_top);
		backTop.setOnClickListener(this);
		currentLocation = (TextView) v
				.findViewById(R.id.current_location);

		noDataLayout = (LinearLayout) v
				.findViewById(R.id.no_data);
		networkLayout = (LinearLayout) v
				.findViewById(R.id.network);
		networkLayout.setOnClickListener(this);

		// 商品列表
		listViewGoods = (ListView) v
				.findViewById(R.id.shop_listView);
		// While ads exist the banner header occupies position 0, so the click position is shifted
		// by one to index goodList; for example position 3 opens goodList.get(2).
		listViewGoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// 有广告需要-1
				if (adImgList != null && adImgList.size() > 0) {
					if (goodList != null && goodList.size() > 0) {
						startShopDetail(position - 1);
					}
				} else {
					if (goodList != null && goodList.size() > 0) {
						startShopDetail(position);
					}
				}
				
			}
		});
		// Same swipe tracking as the expandable list, writing the same shared fields.
		listViewGoods.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取点击时的坐标
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					x1 = (int)event.getX();
					y1 = (int)event.getY();
				}
				// 获取抬起时的坐标
				if(event.getAction() == MotionEvent.ACTION_UP){
					x2 = (int)event.getX();
					y2 = (int)event.getY();
					if(y1-y2 > 50) {
						isHead = true;
					} else if(y2 - y1 > 10) {
						isHead = false;
					} else if(x1 - x2 > 50) {
						
					} else if(x2 - x1 > 50) {
					}
					
				}
				return false;
			}
		});
		listViewGoods.setOnScrollListener(this);
		if (mImageFlow == null) {
			mImageFlow = new ImageFlow(ma);
		}
		listViewGoods.addHeaderView(mImageFlow);
		listViewGoods.addFooterView(footView);
		allFood.setOnClickListener(this);
		allArea.setOnClickListener(this);
		allNearest.setOnClickListener(this);
		mapModel.setOnClickListener(this);
		// Without a network the handler's -1 case shows the network error layout at once.
		if (!NetOperation.hasNetwork(ma)) {
			mHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Each register method pairs with an unregister method called from onDestroy; the receivers
	 * are fields, so the same instances are unregistered.
	 */
	private void registerWorkBroadCast() {
		IntentFilter filter = new IntentFilter(
				Constant.MAIN_WORKLUNCH_GET_ACTION);
		ma.registerReceiver(mWorkLunchReceiver, filter);
	}

	private void unWorkLunchRegistReceiver() {
		if (mWorkLunchReceiver != null) {
			ma.unregisterReceiver(mWorkLunchReceiver);
		}

	}

	private void registerDishBroadCast() {
		IntentFilter filter = new IntentFilter(
				Constant.MAIN_DISH_GET_ACTION);
		ma.registerReceiver(mDishReceiver, filter);
	}

	private void unDishRegistReceiver() {
		if (mDishReceiver != null) {
			ma.unregisterReceiver(mDishReceiver);
		}

	}

	private void registerAreaBroadCast() {
		IntentFilter filter = new IntentFilter(
				Constant.MAIN_AREA_GET_ACTION);
		ma.registerReceiver(mAreaReceiver, filter);
	}

	private void unAreaRegistReceiver() {
		if (mAreaReceiver != null) {
			ma.unregisterReceiver(mAreaReceiver);
		}

	}

	private void registerBusinessBroadCast() {
		IntentFilter filter = new IntentFilter(
				Constant.MAIN_BUSINESS_GET_ACTION);
		ma.registerReceiver(mBusinessReceiver, filter);
	}

	private void unBusinessRegistReceiver() {
		if (mBusinessReceiver != null) {
			ma.unregisterReceiver(mBusinessReceiver);
		}

	}

	private void registerSortBroadCast() {
		IntentFilter filter = new IntentFilter(
				Constant.MAIN_SORT_GET_ACTION);
		ma.registerReceiver(mSortReceiver, filter);
	}

	private void unSortRegistReceiver() {
		if (mSortReceiver != null) {
			ma.unregisterReceiver(mSortReceiver);
		}

	}

	/**
	 * Opens the working-lunch screen when the lunch action broadcast arrives.
	 */
	private BroadcastReceiver mWorkLunchReceiver = new BroadcastReceiver() {
		/**
		 * 接收广播上来的事件
		 * 
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				startWorkLunch();
			}
		}
	};

	/**
	 * Category popup rows broadcast their index in the "position" extra; the default 0 is the
	 * all-categories row.
	 */
	private BroadcastReceiver mDishReceiver = new BroadcastReceiver() {
		/**
		 * 接收广播上来的事件
		 * 
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				int mPosition = intent.getIntExtra("position", 0);
				updateDishOnItem(mPosition);
			}
		}
	};

	/**
	 * Left-column area taps arrive here; they only move the highlight unless the all-area row is
	 * chosen.
	 */
	private BroadcastReceiver mAreaReceiver = new BroadcastReceiver() {
		/**
		 * 接收广播上来的事件
		 * 
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				int mPosition = intent.getIntExtra("position", 0);
				updateAreaOnItem(mPosition);
			}
		}
	};

	/**
	 * Right-column business taps arrive here; they commit the area/business filter.
	 */
	private BroadcastReceiver mBusinessReceiver = new BroadcastReceiver() {
		/**
		 * 接收广播上来的事件
		 * 
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				int mPosition = intent.getIntExtra("position", 0);
				updateBusinessOnItem(mPosition);
			}
		}
	};

	/**
	 * Sort popup taps arrive here.
	 */
	private BroadcastReceiver mSortReceiver = new BroadcastReceiver() {
		/**
		 * 接收广播上来的事件
		 * 
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				int mPosition = intent.getIntExtra("position", 0);
				updateSortOnItem(mPosition);
			}
		}
	};

	/**
	 * nt is null here; the sort options come back synchronously, so they exist before the first
	 * sort popup opens.
	 */
	private void initNearbyData() {
		ntList = ps.getNearbyType(ma, nt);
	}

	/**
	 * Reports an analytics event by source website, records the item in history and opens the
	 * detail screen with the item's md5 as the "url" extra; an out-of-range position shows the
	 * no-network toast instead.
	 */
	private void startShopDetail(int position) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (goodList != null && goodList.size() > 0
					&& position < goodList.size()) {
				Intent i;
				String website = goodList.get(
						position).getInfo_website();
				String url_md5 = goodList.get(
						position).getInfo_url_md5();
				String meiGroup = getString(R.string.meituan_group);
				String lashouGroup = getString(R.string.lashou_group);
				String baiduGroup = getString(R.string.baidu_group);
				String dazhongGroup = getString(R.string.dazhong_group);
				String wowoGroup = getString(R.string.wowo_group);
				// website must be non-null; it is compared with five site names from string
				// resources, and any other value reports the generic event.
				if (website.equals(meiGroup)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_mei_group));
				} else if (website.equals(lashouGroup)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_lashou_group));
				} else if (website.equals(baiduGroup)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_baidu_group));
				} else if (website.equals(dazhongGroup)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_dazhong_group));
				} else if (website.equals(wowoGroup)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_wowo_group));
				} else {
					Tools.initV5Report(ma,
							getString(R.string.action_home_other_group));
				}

				HistoryMDFive md = new HistoryMDFive();
				String time = dateFormat.format(new Date(System
						.currentTimeMillis()));
				md.setMdFive(url_md5);
				md.setTime(time);
				// An existing entry is deleted and added again so it carries the new time; a new
				// entry is simply added.
				boolean isExist = db.selectByName(md);
				if (isExist == true) {
					db.delMDFive(md.getMdFive());
					db.addHistoryMDFive(md);
				} else {
					db.addHistoryMDFive(md);
				}
				i = new Intent();
				i.putExtra("url", url_md5);
				i.setClass(ma, ShopDetailAy.class);
				startActivity(i);
			} else {
				ToastUtil.show(ma, getString(R.string.no_network));
			}
		}
	}

	/**
	 * Three start paths: a push presets the category, locates and reports the click 2 s later;
	 * other extras carry a chosen city, which is saved and located with boolCity set, then an
	 * update check runs after 3 s on Wi-Fi; no extras just locates.
	 */
	private void getIntentExtra() {
		wifi = NetOperation.getNetworkWifi(ma);
		System.out.println("wifi=====" + wifi);
		Bundle bundle = ma.getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("flag");
			if ("push".equals(flag)) {
				final int taskid = bundle.getInt("taskid");
				String type = bundle.getString("type");
				cateId = bundle.getString("category");
				String categoryName = Tools.getCategoryName(ma, cateId);
				allFood.setText(categoryName);
				// dishPosition makes the category popup highlight the pushed category when it
				// opens.
				dishPosition = Tools.getCategoryIndex(ma, categoryName);
				System.out.println("pushType==========" + type);
				System.out.println("pushCategory==========" + cateId);
				initMap();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						callBackOnOffMsg(taskid);
					}
				}, 2000);
			}else {
				boolFirstStart = false;
				cityId = bundle.getString("cityId");
				currentCityName = bundle.getString("cityName");
				parameters = 5;
				Tools.saveCurrentCityId(ma, cityId);
				System.out.println("切换城市后的cityID==" + cityId);
				boolCity = true;
				initMap();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (wifi) {
							initApp();
						}
					}
				}, 3000);
			}
		} else {
			initMap();
		}
	}

	/**
	 * 显示是查看ListView还是NoData
	 */
	private void showListViewOrNoData() {
		swipeRefreshLayout.setRefreshing(false);
		if (isNearbyModel()) {
			noDataLayout.setVisibility(View.VISIBLE);
			networkLayout.setVisibility(View.GONE);
			mEListView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			networkLayout.setVisibility(View.GONE);
			listViewGoods.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置底部加载状态
	 * 
	 * @param type
	 *            1：更多 2:加载中:。。。 3:没有更多数据
	 */
	private void setFootViewTextStatus(int type) {
		// getString needs an attached fragment, so status changes are dropped once the activity is
		// gone.
		if (getActivity() != null && !getActivity().isFinishing()) {
			switch (type) {
			case 1:
				nearbyLoadMoreText.setText(ma.getResources().getString(
						R.string.loading_more));
				break;
			case 2:
				nearbyLoadMoreText.setText(getString(R.string.loading));
				break;
			case 3:
				nearbyLoadMoreText.setText(getString(R.string.no_data));
				break;
			}
		}
	}

	/**
	 * 显示附近shop还是除附近外的其他排序列表
	 * 
	 * @param b
	 *            true 附近 false 除附近外的所有
	 */
	private void showNearbyOrOtherSortView(boolean b) {
		if (b) {
			mEListView.setVisibility(View.VISIBLE);
			listViewGoods.setVisibility(View.GONE);
		} else {
			mEListView.setVisibility(View.GONE);
			listViewGoods.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports the push open to the server on a worker thread; action is fixed at 2, and errno 0 is
	 * logged as success.
	 */
	private void callBackOnOffMsg(final int taskid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CallBackParameter cbp = new CallBackParameter();
				int msgid = taskid;
				String did = PublicApplication.did;
				int action = 2;
				int net = NetOperation.getNetworkType(ma);
				String version = Tools.getLocalVersion(ma);
				cbp.setAction(action);
				cbp.setDid(did);
				cbp.setMsgid(msgid);
				cbp.setNet(net);
				cbp.setVersion(version);
				Log.d(TAG, "--------------------action==" + action);
				Log.d(TAG, "--------------------did==" + did);
				Log.d(TAG, "--------------------msgid==" + msgid);
				Log.d(TAG, "--------------------net==" + net);
				Log.d(TAG, "--------------------version==" + version);
				int errno = ps.getCallBackMsg(ma, cbp,
						"http://push.example/rpc/callback/task", mHandler);
				if (errno == 0) {
					Log.d(TAG, "--------------------点击上报成功..");
				} else {
					Log.d(TAG, "--------------------点击上报失败..");
				}
			}
		}).start();
	}

	/**
	 * Called from handler case 1 once a location with a city arrives. Equal names adopt the
	 * located city via initALlCity; different names with boolCity set keep the chosen city, clear
	 * distance and load goods; otherwise showSwitchCity asks the user.
	 */
	private void initCompareCity() {
		// Both names go through Tools.showCity first so they compare in the same form.
		currentCityName = Tools.showCity(ma,
				Tools.getCurrentCityName(ma));
		loctionCityName = Tools.showCity(ma,
				loctionCityName);
		System.out.println("当前定位城市名称：" + loctionCityName);
		System.out.println("当前切换城市名称：" + currentCityName);
		if (loctionCityName.equals(currentCityName)) {
			Tools.saveLoctionCityFlag(ma, true);
			initALlCity();
		} else if (boolCity) {
			Tools.saveLoctionCityFlag(ma, false);
			allArea.setText(this.getString(R.string.all_area));
			distance = "0";
			showNearbyOrOtherSortView(false);
			initGoods(true);
			initAdImg(true);
		} else {
			isHomeOrMap = false;
			showSwitchCity(ma, allFood, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each filter popup opens only with a network, because opening it may fetch its rows.
		case R.id.all_food:
			if (NetOperation.hasNetwork(ma)) {
				showPWDish(ma, v);
				Tools.initV5Report(ma,
						getString(R.string.action_home_category_button));
			} else {
				ToastUtil.show(ma, getString(R.string.no_network));
			}
			break;
		case R.id.all_town:
			if (NetOperation.hasNetwork(ma)) {
				showPWArea(ma, v);
				Tools.initV5Report(ma,
						getString(R.string.action_home_area_button));
			} else {
				ToastUtil.show(ma, getString(R.string.no_network));
			}
			break;
		case R.id.all_nearest:
			if (NetOperation.hasNetwork(ma)) {
				showPWNearby(ma, v);
				Tools.initV5Report(ma,
						getString(R.string.action_home_sort_button));
			} else {
				ToastUtil.show(ma, getString(R.string.no_network));
			}
			break;
		case R.id.bottom:
			// While boolLocation is true, repeat taps only send the analytics event; the flag
			// clears 4 s later.
			if (boolLocation == false) {
				System.out.println("currentLocation setClickable-------------------");
				currentLocation.setText(R.string.location);
				initMap();
				boolLocation = true;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						boolLocation = false;
					}
				}, 4000);
			}
			Tools.initV5Report(ma, getString(R.string.action_home_location));
			break;
		case R.id.back_top:
			// Both lists are reset since either may be showing.
			listViewGoods.setSelection(0);
			mEListView.setSelection(0);
			backTop.setVisibility(ImageView.GONE);
			Tools.initV5Report(ma, ma.getString(R.string.action_home_back_top));
			break;
		case R.id.network:
			// Retry button of the network error layout: restores the list, reloads the banner and
			// locates again, which later reloads the list through message 1.
			parameters = 4;
			if (NetOperation.hasNetwork(ma)) {
				initShowOrGone(false);
				initAdImg(true);
				initMap();
			}
			break;
		// Footer tap loads the next page for whichever list is active.
		case R.id.nearby_load_maore:
			setFootViewTextStatus(2);
			if (isNearbyModel()) {
				initNearbySeller(false);
			} else {
				initGoods(false);
			}
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, normally the main thread, so
	 * its cases may touch views. Codes: -1 failure, 0 banner, 1 located, 2 categories, 3 areas, 4
	 * businesses, 5 sellers, 6 sort options, 8 location text, 9 update, 10 goods, 11 no more
	 * pages, 12 empty result.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// There is no break, so -1 also runs case 0 and refreshes the banner.
			case -1:
				allArea.setText(getString(R.string.all_area));
				swipeRefreshLayout.setRefreshing(false);
				initShowOrGone(true);
			case 0:
				updateAdImgAdapter();
				break;
			// First location with a city: show the place description, decide which city to load
			// and, on Wi-Fi, check for an app update.
			case 1:
				wifi = NetOperation.getNetworkWifi(ma);
				currentLocation.setText(Tools.showLocation(ma,
						desc));
				initCompareCity();
				if (wifi) {
					initApp();
				}
				break;
			case 2:
				updateDishAdapter();
				break;
			case 3:
				updateAreaAdapter();
				break;
			case 4:
				// Both flags true means a committed choice, so the right column follows
				// areaPositionConfirm; otherwise it follows the row just tapped.
				if (areaPostionFlag && busspostionFlag) {
					updateBusinessAdapter(areaPositionConfirm);
				} else {
					updateBusinessAdapter(areaPosition);
				}
				break;
			case 5:
				// Appending: the worker already stored the new page in moreSellers, so an empty
				// page skips the merge. Each seller's goods list is appended to shopChilds one at
				// a time, keeping shopChilds.get(i) aligned with sellers.get(i).
				if (msg.obj != null) {
					if (!isFirstNearbyLoad) {
						if (moreSellers != null && moreSellers.size() > 0) {
							moreSellers = (List<SellerNearbyBean>) msg.obj;
							if (moreSellers == null || sellers == null) {
								break;
							}
							sellers.addAll(moreSellers);
							moreShopChilds = null;
							for (int i = 0; i < moreSellers.size(); i++) {
								moreShopChilds = new ArrayList<List<GoodsBean>>();
								shops = null;
								SellerNearbyBean seller = moreSellers.get(i);
								shops = seller.getShops();
								moreShopChilds.add(shops);
								shopChilds.addAll(moreShopChilds);
							}
						}
					}
					// On a first load, sellers and shopChilds were already replaced by the worker
					// thread.
					updateNearbySellerAdapter(sellers, shopChilds);
				}
				break;
			case 6:
				updateNearbyAdapter();
				break;
			case 8:
				currentLocation.setText(Tools.showLocation(ma,
						desc));
				break;
			case 9:
				updateApp();
				break;
			case 10:
				// A message sent with sendEmptyMessage(10) carries no obj and changes nothing;
				// first loads replace goodList and later pages are appended to it.
				if (msg.obj != null) {
					if (isFirstOtherSortLoad) {
						goodList = (List<GoodsBean>) msg.obj;
						System.out.println("goodList size==" + goodList.size());
						updateGoodsAdapter(goodList);
					} else {
						goodMoreList = (List<GoodsBean>) msg.obj;
						if (goodMoreList != null && goodMoreList.size() > 0) {
							goodList.addAll(goodMoreList);
						}
						System.out.println("goodList size==" + goodList.size());
						updateGoodsAdapter(goodList);
					}
				}
				break;
			case 11:
				setFootViewTextStatus(3);
				break;
			case 12:
				showListViewOrNoData();
				break;
			}
		}

	};

	/**
	 * Passes the current city id, coordinates and place description to the working-lunch screen.
	 */
	public void startWorkLunch() {
		if (NetOperation.hasNetwork(ma)) {
			Intent i = new Intent();
			i.putExtra("city", cityId);
			i.putExtra("lat", lat);
			i.putExtra("lng", lng);
			i.putExtra("desc", desc);
			i.setClass(ma, WorkingLunchAy.class);
			startActivity(i);
		} else {
			ToastUtil.show(ma, getString(R.string.no_network));
		}
	}

	/**
	 * Same reporting, history and navigation as startShopDetail, but the website comes from the
	 * seller group and the md5 from the tapped child goods item; returns false in every case.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (sellers != null && sellers.size() > 0) {
			if (shopChilds != null && shopChilds.size() > 0) {
				if (shopChilds.get(groupPosition) != null && shopChilds.get(groupPosition).size() > 0) {
					if (NetOperation.hasNetwork(ma)) {
						Intent i;
						String website = sellers.get(
								groupPosition).getInfo_website();
						String url_md5 = sellers.get(groupPosition).getShops()
								.get(childPosition).getInfo_url_md5();
						String meiGroup = getString(R.string.meituan_group);
						String lashouGroup = getString(R.string.lashou_group);
						String baiduGroup = getString(R.string.baidu_group);
						String dazhongGroup = getString(R.string.dazhong_group);
						String wowoGroup = getString(R.string.wowo_group);
						if (website.equals(meiGroup)) {
							Tools.initV5Report(ma,
									getString(R.string.action_home_mei_group));
						} else if (website.equals(lashouGroup)) {
							Tools.initV5Report(ma,
									getString(R.string.action_home_lashou_group));
						} else if (website.equals(baiduGroup)) {
							Tools.initV5Report(ma,
									getString(R.string.action_home_baidu_group));
						} else if (website.equals(dazhongGroup)) {
							Tools.initV5Report(ma,
									getString(R.string.action_home_dazhong_group));
						} else if (website.equals(wowoGroup)) {
							Tools.initV5Report(ma,
									getString(R.string.action_home_wowo_group));
						} else {
							Tools.initV5Report(ma,
									getString(R.string.action_home_other_group));
						}

						HistoryMDFive md = new HistoryMDFive();
						String time = dateFormat.format(new Date(System
								.currentTimeMillis()));
						md.setMdFive(url_md5);
						md.setTime(time);
						boolean isExist = db.selectByName(md);
						if (isExist == true) {
							db.delMDFive(md.getMdFive());
							db.addHistoryMDFive(md);
						} else {
							db.addHistoryMDFive(md);
						}
						i = new Intent();
						i.putExtra("url", url_md5);
						i.setClass(ma, ShopDetailAy.class);
						startActivity(i);
					} else {
						ToastUtil.show(ma, getString(R.string.no_network));
					}
				}
			}
		}
		return false;
	}

	/**
	 * Map mode needs the located city to be the current one; otherwise the switch-city dialog
	 * opens with isHomeOrMap set, and confirming it calls this method again after 1 s.
	 */
	public void startSellerMap() {
		if (NetOperation.hasNetwork(ma)) {
			if (Tools.getLoctionCityFlag(ma)) {
				Tools.initV5Report(ma,
						getString(R.string.action_home_map_model));
				System.out.println("map_model setClickable-------------------");
				Intent i = new Intent();
				i.putExtra("lat", lat);
				i.putExtra("lng", lng);
				i.setClass(ma, SellerMapAy.class);
				startActivity(i);
			} else {
				isHomeOrMap = true;
				showSwitchCity(ma, allFood, false);
			}
		} else {
			ToastUtil.show(ma, getString(R.string.no_network));
		}
	}

	/**
	 * Error 1 records that no newer version exists; error 0 shows the dialog and stores the new
	 * version name. A forced update is handled on every call; an optional one only while
	 * Tools.isDateBefore(flagDate) is true, after which today's date is saved so later calls skip
	 * it until that test passes again.
	 */
	private void updateApp() {
		if (appBean != null) {
			int status = appBean.getError();
			// This local force shadows the field; showApp sets the field from the same bean.
			String force = appBean.getIs_force_update();
			DataSharedPreferences shared = new DataSharedPreferences(
					ma);
			int flagDate = Tools.getCurrentDate(ma);
			Date nowDate = new Date();
			boolean b = Tools.isDateBefore(flagDate);
			System.out.println("-----b==" + b);
			if (force.equals("1")) {
				isForceUpdate = true;
				if (status == 1) {
					System.out.println("------------亲 您当前属于最新版本");
					shared.putBoolean("has_newversion", false);
				} else if (status == 0) {
					showApp(ma, allArea);
					shared.putBoolean("has_newversion", true);
					shared.putString("newversion",
							appBean.getApp_version());
				}
				return;
			} else {
				if (b) {
					if (status == 1) {
						System.out.println("------------亲 您当前属于最新版本");
						shared.putBoolean("has_newversion", false);
					} else if (status == 0) {
						showApp(ma, allArea);
						shared.putBoolean("has_newversion", true);
						shared.putString("newversion",
								appBean.getApp_version());
					}
					Tools.saveFlagDate(ma, nowDate);
				} else {
					System.out.println("------------app检查已执行过一次了-------------");
				}
			}
			// Reached only on the optional path, since the forced branch returns first.
			isForceUpdate = false;
		}
	}

	/**
	 * b true asks for the network error layout, but boolFirstStart, set by refresh and scroll
	 * load-more in goods mode, overrides it and keeps the list visible.
	 */
	private void initShowOrGone(boolean b) {
		if (b && boolFirstStart == false) {
			if (isNearbyModel()) {
				mEListView.setVisibility(View.GONE);
			} else {
				listViewGoods.setVisibility(View.GONE);
			}
			networkLayout.setVisibility(ImageView.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		} else {
			if (isNearbyModel()) {
				mEListView.setVisibility(View.VISIBLE);
			} else {
				listViewGoods.setVisibility(View.VISIBLE);
			}
			networkLayout.setVisibility(ImageView.GONE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or drops the banner header of the active list. Without ads, SDK versions above 10
	 * remove the header and older ones scroll past it to row 1. With ads, a new
	 * ProductFlowPageAdapter is built each time, and on SDK above 10 the header is removed and
	 * re-added so exactly one copy sits on top.
	 */
	private void updateAdImgAdapter() {
		if (isNearbyModel()) {
			if (adImgList == null || adImgList.size() <= 0) {
				if (Tools.getAndroidSDKVersion() > 10) {
					mEListView.removeHeaderView(mImageFlow);
					mEListView.requestLayout();
				} else {
					mEListView.setSelection(1);
				}
			} else {
				if (mImageFlow == null) {
					mImageFlow = new ImageFlow(ma);
				}
				if (mFlowPageAdapter == null) {
					mFlowPageAdapter = new ProductFlowPageAdapter(ma,
							adImgList);
					mImageFlow.setAdapter(mFlowPageAdapter);
					mFlowPageAdapter.buildPageViews();
					mImageFlow.refresh();
					if (Tools.getAndroidSDKVersion() > 10) {
						mEListView.removeHeaderView(mImageFlow);
						mEListView.addHeaderView(mImageFlow);
					}
					mEListView.requestLayout();
				} else {
					mFlowPageAdapter = null;
					mFlowPageAdapter = new ProductFlowPageAdapter(ma,
							adImgList);
					mImageFlow.setAdapter(mFlowPageAdapter);
					mFlowPageAdapter.buildPageViews();
					mImageFlow.refresh();
					if (Tools.getAndroidSDKVersion() > 10) {
						mEListView.removeHeaderView(mImageFlow);
						mEListView.addHeaderView(mImageFlow);
					}
					mEListView.requestLayout();
				}
			}
		} else {
			if (adImgList == null || adImgList.size() <= 0) {
				if (Tools.getAndroidSDKVersion() > 10) {
					listViewGoods.removeHeaderView(mImageFlow);
					listViewGoods.requestLayout();
				} else {
					listViewGoods.setSelection(1);
				}
			} else {
				if (mImageFlow == null) {
					mImageFlow = new ImageFlow(ma);
				}
				if (mFlowPageAdapter == null) {
					mFlowPageAdapter = new ProductFlowPageAdapter(ma,
							adImgList);
					mImageFlow.setAdapter(mFlowPageAdapter);
					mFlowPageAdapter.buildPageViews();
					mImageFlow.refresh();
					if (Tools.getAndroidSDKVersion() > 10) {
						listViewGoods.removeHeaderView(mImageFlow);
						listViewGoods.addHeaderView(mImageFlow);
					}
					listViewGoods.requestLayout();
				} else {
					mFlowPageAdapter = null;
					mFlowPageAdapter = new ProductFlowPageAdapter(ma,
							adImgList);
					mImageFlow.setAdapter(mFlowPageAdapter);
					mFlowPageAdapter.buildPageViews();
					mImageFlow.refresh();
					if (Tools.getAndroidSDKVersion() > 10) {
						listViewGoods.removeHeaderView(mImageFlow);
						listViewGoods.addHeaderView(mImageFlow);
					}
					listViewGoods.requestLayout();
				}
			}
		}

	}

	/**
	 * Marks dishPosition with flag "1" and every other row "0", then rebuilds the adapter and
	 * scrolls to the selection.
	 */
	private void updateDishAdapter() {
		if (dtList != null && dtList.size() > 0) {
			for (int i = 0; i < dtList.size(); i++) {
				if (i == dishPosition) {
					System.out.println("i===" + i);
					System.out.println("dishPosition===" + dishPosition);
					dtList.get(i).setFlag("1");
				} else {
					dtList.get(i).setFlag("0");
				}
			}
			dtAdapter = new DishTypeAdapter(ma, dtList, 1);
			listViewDish.setAdapter(dtAdapter);
			listViewDish.setSelection(dishPosition);
		}
	}

	/**
	 * While a choice is in progress or the area label still reads the all-area text, the highlight
	 * follows areaPosition; otherwise it follows areaPositionConfirm. Any highlighted row sets
	 * areaPostionFlag. An empty list gets one row labelled with the all-area string.
	 */
	private void updateAreaAdapter() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		String strArea = getString(R.string.all_area);
		if (areaList != null && areaList.size() > 0) {
			areaAdapter = null;
			businessName = allArea.getText().toString();
			System.out.println("areaPostionFlag==" + areaPostionFlag);
			System.out.println("busspostionFlag==" + busspostionFlag);
			if (areaPostionFlag || busspostionFlag
					|| businessName.equals(strArea)) {
				for (int i = 0; i < areaList.size(); i++) {
					if (i == areaPosition) {
						System.out.println("i===" + i);
						System.out.println("areaPosition===" + areaPosition);
						areaList.get(i).setFlag("1");
						areaPostionFlag = true;
					} else {
						areaList.get(i).setFlag("0");
					}
				}
				areaAdapter = new AreaAdapter(ma, areaList, true);
				listViewArea.setAdapter(areaAdapter);
				listViewArea.setSelection(areaPositionConfirm);
				return;
			}
			for (int i = 0; i < areaList.size(); i++) {
				if (i == areaPositionConfirm) {
					System.out.println("i===" + i);
					System.out.println("areaPosition===" + areaPosition);
					areaList.get(i).setFlag("1");
					areaPostionFlag = true;
				} else {
					areaList.get(i).setFlag("0");
				}
			}
			areaAdapter = new AreaAdapter(ma, areaList, true);
			listViewArea.setAdapter(areaAdapter);
			listViewArea.setSelection(areaPositionConfirm);
		} else {
			areaList.add(new AreaBean("1", strArea, null, "1"));
			areaAdapter = new AreaAdapter(ma, areaList, true);
			listViewArea.setAdapter(areaAdapter);
			listViewArea.setSelection(areaPosition);
		}
	}

	private void updateNearbyAdapter() {
		if (ntList != null && ntList.size() > 0) {
			ntAdapter = new NearbyTypeAdapter(ma, ntList, true);
			listViewNearby.setAdapter(ntAdapter);
		}
	}

	/**
	 * Fewer than 10 sellers in total shows "no more" in the footer. A first load attaches a new
	 * adapter; an append only notifies the adapter built at the first load, which depends on case
	 * 5 having extended the same sellers and shopChilds lists.
	 */
	private void updateNearbySellerAdapter(
			List<SellerNearbyBean> sellers,
			List<List<GoodsBean>> shopChilds) {
		swipeRefreshLayout.setRefreshing(false);
		if (sellers != null && sellers.size() > 0) {
			setFootViewTextStatus(1);
			initShowOrGone(false);
			if (sellers != null && sellers.size() < 10) {
				setFootViewTextStatus(3);
			} else {
				if (moreSellers != null) {
					moreSellers.size();
				}
			}
			if (isFirstNearbyLoad) {
				sellerNearbyAdapter = new SellerNearbyAdapter(ma,
						sellers, shopChilds);
				mEListView.setAdapter(sellerNearbyAdapter);
			} else {
				sellerNearbyAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Fills the right column from the business list of preservePosition, or of areaPosition when
	 * both flags are true. The committed businessPosition row is highlighted only after a commit;
	 * in the located city, with the area label set by the switch-city confirm, row 1 is
	 * highlighted once.
	 */
	private void updateBusinessAdapter(int preservePosition) {
		System.out.println("---------come in--------------");
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (areaList != null && areaList.size() > 0) {
			System.out.println("-----------------------------------");
			System.out.println("areaPostionFlag==" + areaPostionFlag);
			System.out.println("busspostionFlag==" + busspostionFlag);
			if (!areaPostionFlag || !busspostionFlag) {
				bussList = areaList.get(preservePosition)
						.getBusinesslist();
			} else {
				bussList = areaList.get(areaPosition)
						.getBusinesslist();

			}
			if (bussList != null && bussList.size() > 0) {
				System.out.println("businessPosition------=" + businessPosition);
				for (int i = 0; i < bussList.size(); i++) {
					if (i == businessPosition && areaPostionFlag
							&& busspostionFlag) {
						bussList.get(i).setFlag("1");
					} else {
						String distanceArea = allArea.getText().toString();
						if (Tools.getLoctionCityFlag(ma) && distanceArea.equals("1千米") && i == 1 && !isFirstNearby) {
								bussList.get(i).setFlag("1");
								isFirstNearby = true;
						} else {
							bussList.get(i).setFlag("0");
						}
					}
				}
				bussAdapter = new BusinessAdapter(ma, bussList, true);
				listViewBusiness.setAdapter(bussAdapter);
				// Scrolls to the committed row after a commit, otherwise to the top.
				if (areaPostionFlag && busspostionFlag) {
					listViewBusiness.setSelection(businessPosition);
				} else {
					listViewBusiness.setSelection(0);
				}
			}
		}
	}

	/**
	 * Fewer than 20 items in total shows "no more"; any non-empty result re-enables the relocate
	 * button and resets parameters to 4. An empty list shows the network error layout unless
	 * boolFirstStart overrides it.
	 */
	void updateGoodsAdapter(List<GoodsBean> goodList) {
		System.out.println("updateGoodsAdapter=====---------------1");
		swipeRefreshLayout.setRefreshing(false);
		initShowOrGone(false);
		setFootViewTextStatus(1);
		if (Tools.getLoctionCityFlag(ma)) {
		}
		if (goodList != null && goodList.size() > 0) {
			if (goodList != null && goodList.size() < 20) {
				setFootViewTextStatus(3);
			}
			boolLocation = false;
			parameters = 4;
			if (isFirstOtherSortLoad) {
				goodAdapter = new GoodsAdapter(ma, goodList);
				listViewGoods.setAdapter(goodAdapter);
			} else {
				goodAdapter.notifyDataSetChanged();
			}
		} else {
			initShowOrGone(true);
		}
	}

	/**
	 * After 100 ms on the handler's thread, fetches the city list, finds the city whose name
	 * matches the located one and saves its id; then sets distance to "1000", clears boolTown so
	 * the area popup fetches the new city's areas, and loads goods and banner.
	 */
	private void initALlCity() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				cityList = ps.getCityList(ma);
				if (cityList != null && cityList.size() > 0) {
					for (int i = 0; i < cityList.size(); i++) {
						if (Tools.showCity(ma,
								loctionCityName).equals(
								cityList.get(i).getCity_name())) {
							cityId = cityList.get(i).getCity_id();
							Tools.saveCurrentCityId(ma, cityId);
							System.out.println("cityId====" + cityId);
							break;
						}
					}

				}
				distance = "1000";
				boolTown = false;
				showNearbyOrOtherSortView(false);
				initGoods(true);
				initAdImg(true);
			}
		}, 100);
	}

	/**
	 * 切换城市
	 * 
	 * @param context
	 * @param parent
	 * @param b
	 *            从哪个页面进入的
	 */
	@SuppressWarnings("deprecation")
	public void showSwitchCity(final Context context, View parent, boolean b) {
		if (!ma.isFinishing()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vPW = inflater.inflate(R.layout.switch_city_pop, null, true);
			// 创建 popupwindow
			final PopupWindow pw = new PopupWindow(vPW, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			// PopupWindow needs a background drawable for outside touches and the back key to
			// dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					pw.dismiss();
				}
			});
			LinearLayout layout = (LinearLayout) vPW
					.findViewById(R.id.layout);
			TextView switchMsg = (TextView) vPW
					.findViewById(R.id.switch_msg);
			Button switchCancel = (Button) vPW
					.findViewById(R.id.switch_cancel);
			Button switchOk = (Button) vPW
					.findViewById(R.id.switch_ok);
			if (b) {
				switchMsg.setText("哇哦！您已经从" + Tools.getCurrentCityName(ma)
						+ "穿越到" + loctionCityName + "，是否切换到当前城市？");
			} else {
				switchMsg.setText("使用地图模式，需要切换到当前城市。您确定切换到当前城市吗？");
			}

			switchCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.saveLoctionCityFlag(ma,
							false);
					allArea.setText(getString(R.string.all_area));
					distance = "0";
					cityId = Tools
							.getCurrentCityId(ma);
					isHomeOrMap = false;
					showNearbyOrOtherSortView(false);
					initGoods(true);
					initAdImg(true);
					pw.dismiss();
				}
			});

			switchOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.saveLoctionCityFlag(ma, true);
					Tools.saveCurrentCityName(ma, Tools.showCity(ma, loctionCityName));
					// This label is what updateBusinessAdapter checks before pre-highlighting
					// business row 1.
					allArea.setText("1千米");
					initALlCity();

					// Notifies receivers of the home switch-city action that the city changed.
					Intent intent = new Intent(Constant.MENU_GO_HOME_SWITCH_CITY);
					ma.sendBroadcast(intent);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// isHomeOrMap was set by startSellerMap, so the map opens one second
							// after the city is adopted.
							if (isHomeOrMap) {
								startSellerMap();
							}
						}
					}, 1000);
					pw.dismiss();
				}
			});

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pw.dismiss();
				}
			});

			pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	/**
	 * app更新
	 * 
	 * @param context
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	public void showApp(final Context context, View parent) {
		if (!ma.isFinishing()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vPW = inflater.inflate(R.layout.app_update_activity, null,
					true);
			// 创建 popupwindow
			final PopupWindow pw = new PopupWindow(vPW, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (force.equals("1")) {
						System.exit(0);
					}
					pw.dismiss();
				}
			});
			layout = (LinearLayout) vPW.findViewById(R.id.layout);
			appMsg = (TextView) vPW.findViewById(R.id.app_msg);
			appUpdate = (Button) vPW.findViewById(R.id.app_update);
			appCancel = (Button) vPW.findViewById(R.id.app_cancel);
			appMsg.setText(appBean.getApp_change_log());
			// The listeners below read this field when they fire, so it is set before the dialog
			// shows.
			force = appBean.getIs_force_update();
			if (force.equals("1")) {
				appCancel.setText(ma.getString(R.string.exit_app));
			}
			appUpdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("onClick---------------");
					// The download runs in DownloadApkService with the bean's URL.
					String url = appBean.getDownload_url();
					Intent intent = new Intent();
					intent.setClass(ma, DownloadApkService.class);
					intent.putExtra("url", url);
					ma.startService(intent);
					// 强制更新时不退出进程，下载服务要继续；只关闭界面
					pw.setOnDismissListener(null);
					pw.dismiss();
					if (force.equals("1")) {
						ma.finish();
					}
				}
			});

			appCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("b=====" + force);
					if (force.equals("1")) {
						pw.dismiss();
						ma.finish();
					} else {
						pw.dismiss();
					}
				}
			});

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!force.equals("1")) {
						pw.dismiss();
					}
				}
			});

			pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	/**
	 * order comes from the sort row's name in updateSortOnItem; only "distance_asc" selects the
	 * seller view.
	 */
	private boolean isNearbyModel() {
		return order.equals("distance_asc");
	}

	/*
	 * 菜肴搜索面板
	 */
	@SuppressWarnings("deprecation")
	public void showPWDish(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPW = inflater.inflate(R.layout.tab_dish_list, null, true);
		// 创建 popupwindow
		dishPW = new PopupWindow(vPW, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		dishPW.setBackgroundDrawable(new BitmapDrawable());
		dishPW.setOutsideTouchable(true);
		dishPW.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
				dishPW.dismiss();
			}
		});
		if (!boolDish) {
			initDish();
			boolDish = true;
		} else {
			mHandler.sendEmptyMessage(2);
		}
		dishPW.showAsDropDown(parent, 0, 0);
	}

	/*
	 * 区域搜索面板
	 */
	@SuppressWarnings("deprecation")
	public void showPWArea(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPW = inflater.inflate(R.layout.tab_area_list, null, true);
		pw = new PopupWindow(vPW, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				areaPosition = areaPositionConfirm;
			}
		});
		rootLayout = (LinearLayout) vPW
				.findViewById(R.id.root_layout);
		listViewArea = (ListView) vPW.findViewById(R.id.area_listview);
		listViewBusiness = (ListView) vPW.findViewById(R.id.hot_listview);
		rootLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				areaPosition = areaPositionConfirm;
				pw.dismiss();
			}
		});
		if (!boolTown || areaList == null || areaList.size() <= 1) {
			boolTown = true;
			// The located-city flag is forwarded to the area request.
			if (Tools.getLoctionCityFlag(ma)) {
				initAreaAndShopHot(cityId, true);
			} else {
				initAreaAndShopHot(cityId, false);
			}
		} else {
			if (areaList != null) {
				mHandler.sendEmptyMessage(3);
				if (areaList != null) {
					mHandler.sendEmptyMessage(4);
				}
			}
		}
		pw.showAsDropDown(parent, 0, 0);

	}

	/**
	 * 更新菜肴
	 * 
	 * @param mPosition
	 */
	public void updateDishOnItem(int mPosition) {
		System.out.println("updateDishOnItem mPosition====" + mPosition);
		if (mPosition < 0 || (dtList != null && dtList.size() > 0
				&& mPosition >= dtList.size())) {
			return;
		}
		backTop.setVisibility(View.GONE);
		dishPosition = mPosition;
		String categoryName = null;
		if (dtList != null && dtList.size() > 0) {
			categoryName = dtList.get(mPosition).getCategory_name();
			allFood.setText(categoryName);
		}
		if (mPosition == 0) {
			parameters = 4;
			cateId = null;
			Tools.initV5Report(ma,
					getString(R.string.action_home_category_all));
		} else {
			if (dtList != null && mPosition < dtList.size()) {
				parameters = 5;
				cateId = dtList.get(mPosition).getCategory_id();
				String hotpot = getString(R.string.hot_pot);
				String buffet = getString(R.string.buffet);
				String localDish = getString(R.string.local_dish);
				String westernFood = getString(R.string.western_food);
				String cake = getString(R.string.cake);
				String snack = getString(R.string.snack);
				String barbecue = getString(R.string.barbecue);
				String JKCuisine = getString(R.string.jk_cuisine);
				String seaFood = getString(R.string.sea_food);
				String spicyPot = getString(R.string.spicy_pot);
				String roastFish = getString(R.string.roast_fish);
				// categoryName is set here because this branch needs a non-empty dtList; names
				// outside the eleven listed send no event.
				if (categoryName.equals(hotpot)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_hotpot));
				} else if (categoryName.equals(buffet)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_buffet));
				} else if (categoryName.equals(localDish)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_localdish));
				} else if (categoryName.equals(westernFood)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_westernfood));
				} else if (categoryName.equals(cake)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_cake));
				} else if (categoryName.equals(snack)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_snack));
				} else if (categoryName.equals(barbecue)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_barbecue));
				} else if (categoryName.equals(JKCuisine)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_JK_cuisine));
				} else if (categoryName.equals(seaFood)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_seafood));
				} else if (categoryName.equals(spicyPot)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_spicy_pot));
				} else if (categoryName.equals(roastFish)) {
					Tools.initV5Report(ma,
							getString(R.string.action_home_category_roast_fish));
				}
			} else {
				return;
			}
		}
		initAdImg(true);
		if (isNearbyModel()) {
			initNearbySeller(true);
		} else {
			initGoods(true);
		}
		if (dishPW != null && dishPW.isShowing()) {
			dishPW.dismiss();
		}
	}

	/**
	 * 更新商圈
	 * 
	 * @param mPosition
	 */
	public void updateAreaOnItem(int mPosition) {
		System.out.println("updateAreaItem mPosition====" + mPosition);
		if (ma.isFinishing()) {
			return;
		}
		// Clearing this flag first makes message 4 list the businesses of the row just tapped.
		areaPostionFlag = false;
		String name = null;
		if (areaList != null && areaList.size() > 0 && mPosition >= 0
				&& mPosition < areaList.size()) {
			name = areaList.get(mPosition).getArea_name();
		} else {
			return;
		}
		String strArea = ma.getString(R.string.all_area);
		String nearby = ma.getString(R.string.nearby);
		if (!TextUtils.isEmpty(name)) {
			if (name.equals(strArea)) {
				areaPositionConfirm = mPosition;
				areaPostionFlag = true;
				busspostionFlag = true;
				parameters = 4;
				distance = null;
				areaId = null;
				businessId = null;
				if (isNearbyModel()) {
					initNearbySeller(true);
				} else {
					initGoods(true);
				}
				allArea.setText(name);
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			} else if (name.equals(nearby)) {
				areaPosition = mPosition;
				//商圈和商区
				mHandler.sendEmptyMessage(4);
				//附近
				Tools.initV5Report(ma, getString(R.string.action_home_area_nearby));
			} else {
				areaPosition = mPosition;
				//商圈和商区
				mHandler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * 更新商区
	 * 
	 * @param pos
	 */
	public void updateBusinessOnItem(int pos) {
		if (areaList == null || bussList == null || pos < 0
				|| pos >= bussList.size() || areaPosition < 0
				|| areaPosition >= areaList.size()) {
			return;
		}
		backTop.setVisibility(View.GONE);
		areaPositionConfirm = areaPosition;
		businessPosition = pos;
		areaPostionFlag = true;
		busspostionFlag = true;
		String areaName = areaList.get(areaPositionConfirm)
				.getArea_name();
		String busName = bussList.get(pos).getBusiness_name();
		String nearby = getString(R.string.nearby);
		String all = getString(R.string.all);
		if (areaName.equals(nearby)) {
			distance = bussList.get(pos).getBusiness_id();
			allArea.setText(bussList.get(pos).getBusiness_name());
			parameters = 5;
			areaId = null;
			businessId = null;
			if (isNearbyModel()) {
				initNearbySeller(true);
			} else {
				initGoods(true);
			}
		} else if (busName.equals(all)) {
			distance = null;
			areaId = areaList.get(areaPositionConfirm).getArea_id();
			businessId = null;
			parameters = 5;
			if (isNearbyModel()) {
				initNearbySeller(true);
			} else {
				initGoods(true);
			}
			allArea.setText(areaName);
		} else {
			distance = null;
			areaId = areaList.get(areaPositionConfirm).getArea_id();
			businessId = bussList.get(pos).getBusiness_id();
			parameters = 5;
			if (isNearbyModel()) {
				initNearbySeller(true);
			} else {
				initGoods(true);
			}
			allArea.setText(bussList.get(pos).getBusiness_name());
		}
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * 
	 * 排序
	 * 
	 * @param pos
	 */
	public void updateSortOnItem(int pos) {
		backTop.setVisibility(View.GONE);
		if (ntList != null && ntList.size() > 0) {
			if (pos < 0 || pos >= ntList.size()) {
				return;
			}
			String sortType = ntList.get(pos).getSortType();
			order = ntList.get(pos).getName();
			allNearest.setText(sortType);
			String intelligenceSort = getString(R.string.intelligence_sort);
			String salesHighest = getString(R.string.sales_highest);
			String priceLowest = getString(R.string.price_lowest);
			String priceHighest = getString(R.string.price_highest);
			if (sortType.equals(intelligenceSort)) {
				Tools.initV5Report(ma, getString(R.string.action_home_sort_intelligent));
			} else if (sortType.equals(salesHighest)) {
				Tools.initV5Report(ma, getString(R.string.action_home_sort_sales_volume));
			} else if (sortType.equals(priceLowest)) {
				Tools.initV5Report(ma, getString(R.string.action_home_sort_price_lowest));
			} else if (sortType.equals(priceHighest)) {
				Tools.initV5Report(ma, getString(R.string.action_home_sort_price_highest));
			}
		}
		parameters = 5;
		if (isNearbyModel()) {
			showNearbyOrOtherSortView(true);
			initNearbySeller(true);
		} else {
			showNearbyOrOtherSortView(false);
			initGoods(true);
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (nearbyPM != null && nearbyPM.isShowing()) {
					nearbyPM.dismiss();
				}
			}
		}, 50);
	}

	/*
	 * 附近搜索面板
	 */
	@SuppressWarnings("deprecation")
	public void showPWNearby(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPW = inflater.inflate(R.layout.tab_nearby_list, null, true);
		// 创建 popupwindow
		nearbyPM = new PopupWindow(vPW, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		nearbyPM.setBackgroundDrawable(new BitmapDrawable());
		nearbyPM.setOutsideTouchable(true);
		nearbyPM.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		RelativeLayout nearbyLayout = (RelativeLayout) vPW
				.findViewById(R.id.nearby_layout);
		listViewNearby = (ListView) vPW
				.findViewById(R.id.nearby_listview);
		if (ntList != null && ntList.size() > 0) {
			mHandler.sendEmptyMessage(6);
		}

		nearbyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nearbyPM.dismiss();
			}
		});

		nearbyPM.showAsDropDown(parent, 0, 0);

	}

	/**
	 * Place description from the location extras ("desc"); shown in the location bar and passed to
	 * the working-lunch screen.
	 */
	String desc="";
	/**
	 * Requests network-based ("lbs") locations with GPS off, a 60 * 1000 ms interval and minimum
	 * distance 15, reported to onLocationChanged. The fragment's run() is posted as a timeout, 12
	 * s with a network and 100 ms without; once any location is stored in aMapLocation the timeout
	 * does nothing.
	 */
	private void initMap() {
		managerProxy = LocationManagerProxy.getInstance(ma);
		managerProxy.setGpsEnable(false);
		managerProxy.requestLocationData("lbs",
				60 * 1000, 15, this);
		// 定位超时检查，见 run()
		if (NetOperation.hasNetwork(ma)) {
			mHandler.postDelayed(this, 12000);
		} else {
			mHandler.postDelayed(this, 100);
		}
	}

	/**
	 * 
	 * 获取首页大图
	 * 
	 * @param b
	 *            ： true 获取后刷新广告显示
	 * 
	 */
	private void initAdImg(final boolean b) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				adImgList = ps.getAdImgList(ma, lat, lng,
						cityId, "http://api.example/slide/get_picture.json?", mHandler);
				if (b) {
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 检测app更新
	 */
	private void initApp() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				versionCode = Tools.getLocalVersionCode(ma);
				System.out
						.println("本地版本号 versionCode=====" + versionCode);
				appBean = ps.getAppUpdateBean(ma, versionCode,
						"https://api.example/update/check_new_version.json?", mHandler);
				if (appBean != null) {
					mHandler.sendEmptyMessage(9);
				}

			}
		}).start();
	}

	/**
	 * 初始附近数据
	 * 
	 * @param isFirst
	 *            true 第一次进来，下拉刷新，商圈点击，分类点击，排序点击 false 底部加载更新
	 */
	private void initNearbySeller(boolean isFirst) {
		isFirstNearbyLoad = isFirst;
		System.out.println("initNearbySeller  isFirst=====" + isFirst);
		System.out.println("initNearbySeller  lat=====" + lat);
		System.out.println("initNearbySeller  lng=====" + lng);
		System.out.println("initNearbySeller  cityId=====" + cityId);
		System.out.println("initNearbySeller  page=====" + page);
		System.out.println("initNearbySeller  cateId=====" + cateId);
		System.out.println("initNearbySeller  distance=====" + distance);
		System.out.println("initNearbySeller  areaId=====" + areaId);
		System.out.println("initNearbySeller  businessId=====" + businessId);
		System.out.println("initNearbySeller  order=====" + order);
		// A missing city id falls back to the saved current city.
		if (cityId == null) {
			cityId = Tools.getCurrentCityId(ma);
		}
		Tools.saveLatLngCityID(ma, cityId, lat, lng);
		if (isFirst) {
			if (isPullRefurbish) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						page = 1;
						sellers = null;
						sellers = ps.getSellerList(ma, lat,
								lng, cityId, page, cateId, distance,
								areaId, businessId, order,
								"http://mobile.example/app/api/getNearestSellerProductsList",
								mHandler);
						// Copied from the static PublicService.cpage right after the fetch;
						// load-more compares page against it.
						pageCount = PublicService.cpage;
						System.out.println("当前page=====" + page);
						if (sellers.size() > 0) {
							shopChilds = new ArrayList<List<GoodsBean>>();
							for (int i = 0; i < sellers.size(); i++) {
								SellerNearbyBean seller = sellers.get(i);
								shops = seller.getShops();
								shopChilds.add(shops);
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 5;
							msg.obj = sellers;
							mHandler.sendMessage(msg);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							}, 1000);
						} else {
							mHandler.sendEmptyMessage(12);
						}
					}
				}).start();
			} else {
				ProgressableRunnable pr = new ProgressableRunnable() {

					@Override
					public void run(ProgressableTask progressTask)
							throws IOException, Exception {
						page = 1;
						sellers = null;
						sellers = ps.getSellerList(ma, lat,
								lng, cityId, page, cateId, distance,
								areaId, businessId, order,
								"http://mobile.example/app/api/getNearestSellerProductsList",
								mHandler);
						pageCount = PublicService.cpage;
						System.out.println("当前page=====" + page);
						if (sellers.size() > 0) {
							shopChilds = new ArrayList<List<GoodsBean>>();
							for (int i = 0; i < sellers.size(); i++) {
								SellerNearbyBean seller = sellers.get(i);
								shops = seller.getShops();
								shopChilds.add(shops);
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 5;
							msg.obj = sellers;
							mHandler.sendMessage(msg);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							}, 1000);
						} else {
							mHandler.sendEmptyMessage(12);
						}
					}

					@Override
					public void onCancel() {
					}
				};
				task = new ProgressableTask(ma, pr,
						R.string.app_name, R.string.no_about_group_buy);
				task.start();
			}
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Example: with pageCount 3 and page 3, page becomes 4 and message 11 shows
					// "no more"; page keeps growing on later tries, so it stays above pageCount
					// until a first load resets it.
					page = page += 1;
					if (page <= pageCount) {
						System.out.println("当前page=====" + page);
						moreSellers = null;
						moreSellers = ps.getSellerList(ma, lat,
								lng, cityId, page, cateId, distance,
								areaId, businessId, order,
								"http://mobile.example/app/api/getNearestSellerProductsList",
								mHandler);
						System.out.println("moreSellers ="
								+ moreSellers.size());
						Message msg = mHandler.obtainMessage();
						msg.what = 5;
						msg.obj = moreSellers;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(11);
						System.out.println("当前page=====没有更多page了");
					}
				}
			}).start();
		}
	}

	/**
	 * 初始话筛选、排序或者除去附近的默认的数据
	 * 
	 * @param isFirst
	 *            true 第一次进来，下拉刷新，商圈点击，分类点击，排序点击 false 底部加载更新
	 */
	private void initGoods(boolean isFirst) {
		isFirstOtherSortLoad = isFirst;
		System.out.println("initGoods  isFirst=====" + isFirst);
		System.out.println("initGoods  lat=====" + lat);
		System.out.println("initGoods  lng=====" + lng);
		System.out.println("initGoods  page=====" + page);
		System.out.println("initGoods  cateId=====" + cateId);
		System.out.println("initGoods  distance=====" + distance);
		System.out.println("initGoods  areaId=====" + areaId);
		System.out.println("initGoods  businessId=====" + businessId);
		// 整个列表从排序里取值
		String intelligenceSort = "info_by";
		if (order.equals(intelligenceSort)) {
			url = "http://mobile.example/app/api/getSmartInfoList";
			order = "info_by";
		} else {
			url = "http://mobile.example/app/api/getInfoList";
		}
		System.out.println("initGoods  order=====" + order);
		System.out.println("initGoods  url=====" + url);

		if (cityId == null) {
			cityId = Tools.getCurrentCityId(ma);
		}
		Tools.saveLatLngCityID(ma, cityId, lat, lng);
		System.out.println("initGoods  cityId=====" + cityId);
		if (isFirst) {
			ProgressableRunnable pr = new ProgressableRunnable() {

				@Override
				public void run(ProgressableTask progressTask)
						throws IOException, Exception {
					goodList = null;
					page = 1;
					goodList = ps
							.getGoodsList(ma, lat, lng, cityId, page, cateId,
									distance, areaId, businessId, order, url,
									mHandler);
					pageCount = PublicService.cpage;
					if (goodList != null && goodList.size() > 0) {
						Message m = mHandler.obtainMessage();
						m.what = 10;
						m.obj = goodList;
						mHandler.sendMessage(m);
						System.out.println("当前page=====" + page);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mHandler.sendEmptyMessage(0);
							}
						}, 1000);
					} else {
						mHandler.sendEmptyMessage(12);
					}
				}

				@Override
				public void onCancel() {

				}
			};
			task = new ProgressableTask(ma, pr, R.string.app_name,
					R.string.no_about_group_buy);
			task.start();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					page = page += 1;
					if (page <= pageCount) {
						System.out.println("当前page=====" + page);
						goodMoreList = null;
						goodMoreList = ps.getGoodsList(ma, lat, lng, cityId,
								page, cateId, distance, areaId, businessId,
								order, url, mHandler);
						if (goodList != null && goodList.size() > 0
								&& goodMoreList != null
								&& goodMoreList.size() > 0) {
							Message m = mHandler.obtainMessage();
							m.what = 10;
							m.obj = goodMoreList;
							mHandler.sendMessage(m);
						}

					} else {
						goodMoreList = null;
						mHandler.sendEmptyMessage(11);
						System.out.println("当前page=====没有更多page了");
					}
				}
			}).start();
		}
	}

	/**
	 * Fetches categories in a ProgressableTask and posts message 2 when a list comes back.
	 */
	private void initDish() {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void run(final ProgressableTask progressTask)
					throws IOException, Exception {
				dtList = ps.getDishType(ma,
						"http://mobile.example/app/api/getCate", mHandler);
				if (dtList != null) {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onCancel() {

			}
		};
		task = new ProgressableTask(ma, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	/**
	 * Messages 3 then 4 are queued in that order on the same handler, so the area column is drawn
	 * before the business column reads areaList.
	 */
	private void initAreaAndShopHot(final String cityId,
			final boolean isLocationCity) {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				areaList = ps.getAreaAndBusiness(ma, cityId,
						isLocationCity, "http://mobile.example/app/api/getAreaAndHotBusiness", mHandler);
				if (areaList != null) {
					mHandler.sendEmptyMessage(3);
					if (areaList != null) {
						mHandler.sendEmptyMessage(4);
					}
				}
			}

			@Override
			public void onCancel() {

			}
		};
		task = new ProgressableTask(ma, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	/**
	 * onResume does not restart location; a new reading needs initMap through the relocate tap,
	 * the network retry or a start path.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
		System.out.println("---------------------onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("---------------------onResume()");
	}

	/**
	 * The Flurry session spans onStart to onStop, using the key from string resources.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(ma, getString(R.string.flurry_api_key));
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(ma);
		super.onStop();
	}

	/**
	 * Cancels the pending location timeout and unregisters the five receivers registered in
	 * onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(this);
		unWorkLunchRegistReceiver();
		unDishRegistReceiver();
		unAreaRegistReceiver();
		unBusinessRegistReceiver();
		unSortRegistReceiver();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	/**
	 * Removes this listener and destroys the proxy; nulling it makes a second call skip both
	 * steps, which matters because the timeout, onLocationChanged and onPause may all call it.
	 */
	private void stopLocation() {
		if (managerProxy != null) {
			managerProxy.removeUpdates(this);
			managerProxy.destroy();
		}
		managerProxy = null;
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

	/**
	 * Stores the coordinates and place description; only a location with a non-empty city saves
	 * the coordinates, posts message 1 after 500 ms and stops location, so each initMap yields at
	 * most one handled location.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			lat = location.getLatitude();
			lng = location.getLongitude();
			System.out.println("lat=====" + lat);
			System.out.println("lng=====" + lng);
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}
			loctionCityName = location.getCity();
			if (loctionCityName != null && !loctionCityName.equals("")) {
				System.out.println("不断的在发送.................");
				System.out.println("当前定位城市=====................."
						+ loctionCityName);
				Tools.saveLoctionLatLng(ma, lat, lng);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 500);
				stopLocation();
			}
		}
	}

	/**
	 * Location timeout posted by initMap: with no location yet, shows the location error, stops
	 * location and sends -1 for the network error layout.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			boolLocation = false;
			String loctionError = ma.getResources().getString(
					R.string.loction_error);
			currentLocation.setText(loctionError);
			stopLocation();
			mHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Pull-to-refresh reloads the banner and the active list; offline, the seller view shows the
	 * error layout and the goods view shows a toast.
	 */
	@Override
	public void onRefresh() {
		System.out.println("----------------下拉刷新 onRefresh------------------------");
		isPullRefurbish = true;
		initAdImg(true);
		if (isNearbyModel()) {
			if (NetOperation.hasNetwork(ma)) {
				initNearbySeller(true);
			} else {
				initShowOrGone(true);
				swipeRefreshLayout.setRefreshing(false);
			}
		} else {
			// boolFirstStart keeps the goods list visible in initShowOrGone after a refresh.
			boolFirstStart = true;
			parameters = 5;
			if (NetOperation.hasNetwork(ma)) {
				initGoods(true);
			} else {
				mHandler.sendEmptyMessage(10);
				swipeRefreshLayout.setRefreshing(false);
				ToastUtil.show(ma, getString(R.string.no_network));
			}
		}
	}

	/**
	 * Below SDK 14 a list can scroll up when its first visible position is past 0 or its first
	 * child's top sits above the top padding, and other views check scrollY; newer versions ask
	 * ViewCompat with direction -1, meaning upward.
	 */
	public boolean canChildScrollUp(View view) {
		if (Build.VERSION.SDK_INT < 14) {
			if (view instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) view;
				return absListView.getChildCount() > 0
						&& (absListView.getFirstVisiblePosition() > 0 || absListView
								.getChildAt(0).getTop() < absListView
								.getPaddingTop());
			} else {
				return view.getScrollY() > 0;
			}
		} else {
			return ViewCompat.canScrollVertically(view, -1);
		}
	}

	// 只有列表滚动到顶部时才允许下拉刷新
	private void setSwipLayoutEnable(int firstVisibleItem, int startItem) {
		if (firstVisibleItem == startItem) {
			boolean canScroll = true;
			if (mEListView != null && mEListView.isShown()) {
				canScroll = canChildScrollUp(mEListView);
			} else if (listViewGoods != null && listViewGoods.isShown()) {
				canScroll = canChildScrollUp(listViewGoods);
			}
			swipeRefreshLayout.setEnabled(!canScroll);
		} else {
			swipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * Example: firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21 give 15 + 6 = 21, so
	 * the last row is visible and isLastRow is set.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println("totalItemCount==" + totalItemCount);
		if (Tools.getAndroidSDKVersion() > 10) {
			setSwipLayoutEnable(firstVisibleItem, 0);
		}else {
			if (adImgList != null && adImgList.size() > 0) {
				setSwipLayoutEnable(firstVisibleItem, 0);
			} else {
				setSwipLayoutEnable(firstVisibleItem, 1);
			}
		}
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	/**
	 * At the top of the seller view, unless the last swipe went up, the selection snaps to 0, or
	 * to 1 on old SDKs without ads, keeping the banner header out of view. After the last row is
	 * reached and scrolling stops, back-to-top shows only when the last visible position exceeds
	 * 20, and the next page loads; the goods view also reloads the banner.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int firstVisiblePosition = view.getFirstVisiblePosition();
		if (firstVisiblePosition == 0) {
			backTop.setVisibility(View.GONE);
			if (isNearbyModel()) {
				if (sellers != null && sellers.size() > 0) {
					if(!isHead){
						if (Tools.getAndroidSDKVersion() > 10) {
							mEListView.setSelection(0);
						} else {
							if (adImgList != null && adImgList.size() > 0) {
								mEListView.setSelection(0);
							}else {
								mEListView.setSelection(1);
							}
						}
					}
				}
			}
			
		}
		System.out.println("firstVisiblePosition==" + firstVisiblePosition);
		System.out.println("lastVisiblePosition=="
				+ view.getLastVisiblePosition());
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			int totalItemCount = view.getLastVisiblePosition();
			isLastRow = false;
			if (totalItemCount <= 20) {
				backTop.setVisibility(View.GONE);
			} else {
				backTop.setVisibility(View.VISIBLE);
			}
			System.out
			.println("---------------- 滑动到底部自动加载  onScrollStateChanged------------------------");
			setFootViewTextStatus(2);
			if (isNearbyModel()) {
				initNearbySeller(false);
			} else {
				boolFirstStart = true;
				parameters = 5;
				if (NetOperation.hasNetwork(ma)) {
					initAdImg(true);
					initGoods(false);
					mHandler.sendEmptyMessage(10);
				} else {
					mHandler.sendEmptyMessage(10);
					ToastUtil.show(ma, getString(R.string.no_network));
				}
			}
			
		}

	}

	/**
	 * Expanding or collapsing a seller group only sends an analytics event.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		Tools.initV5Report(ma, getString(R.string.action_home_seller_expand));
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		Tools.initV5Report(ma, getString(R.string.action_home_seller_collapse));
	}

}
