/*
 * Shows keyword search results for deals in one of two modes chosen by the sort key: a flat
 * ListView of goods, or, when the order is "distance_asc", an ExpandableListView of nearby sellers
 * with their goods as children. First-page, category and area fetches run through
 * ProgressableTask, while refreshes and later pages run on plain threads. Each fetch stores its
 * list in a field and posts a numbered message to mHandler, which updates adapters and visibility
 * on the main thread. Choices from the category, area/business and sort popups arrive through four
 * broadcast receivers, each reading a "position" extra; the receiver sets the filter fields and
 * reloads page one. Paging shares page and pageCount across threads: a first load resets page to
 * 1, and each later load increments it until it passes pageCount.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.AreaAdapter;
import com.drarivik.aroundfood.adapters.BusinessAdapter;
import com.drarivik.aroundfood.adapters.DishTypeAdapter;
import com.drarivik.aroundfood.adapters.NearbyTypeAdapter;
import com.drarivik.aroundfood.adapters.SearchResultAdapter;
import com.drarivik.aroundfood.adapters.SellerNearbyAdapter;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.AreaBean;
import com.drarivik.aroundfood.entity.BusinessBean;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.entity.DishTypeBean;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.entity.NearbyTypeBean;
import com.drarivik.aroundfood.entity.SearchResultBean;
import com.drarivik.aroundfood.entity.SellerNearbyBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements its own click, scroll, pull-to-refresh and child-click listeners, so one set of
 * methods serves both lists, the footer and the filter tabs.
 */
public class SearchResultGoodsAy extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {
	Button back;
	TextView resultTitle, allFood, allArea, allNearest, nearbyLoadMoreText;
	ImageView backTop;
	LinearLayout networkLayout, noDataLayout;
	TextView showMsg;
	
	/**
	 * Nearby-mode data: sellers is the full list shown and moreSellers the page fetched last.
	 * shopChilds holds one goods list per seller at the same index, and the expandable adapter
	 * reads those lists as the children.
	 */
	List<SellerNearbyBean> sellers, moreSellers;
	List<List<GoodsBean>> shopChilds, moreShopChilds;
	List<GoodsBean> shops;
	
	/**
	 * Performs every fetch in this class; its cpage field is read right after each first-page
	 * fetch to learn the total page count.
	 */
	PublicService ps = PublicService.getInstance();
	/**
	 * History store for opened shops, keyed by the item's url md5 value.
	 */
	DBOpenHelper db = new DBOpenHelper(this);
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	List<DishTypeBean> dtList = null;
	List<AreaBean> areaList = null;
	List<BusinessBean> bussList = null;
	List<NearbyTypeBean> ntList = null;
	/**
	 * In list mode resultList accumulates every page, while resultMoreList holds only the page
	 * fetched last; the handler appends that page only when it is non-empty.
	 */
	List<SearchResultBean> resultList = null, resultMoreList = null;
	List<CityBean> cityList = null;
	ListView listViewGoods, listViewDish, listViewArea, listViewNearby, listViewBusiness;
	ExpandableListView mEListView;
	DishTypeBean dt = null;
	AreaBean areaBean = null;
	NearbyTypeBean nt = null;
	AreaAdapter areaAdapter;
	BusinessAdapter bussAdapter;
	DishTypeAdapter dtAdapter;
	SearchResultAdapter resultsAdapter;
	SellerNearbyAdapter sellerNearbyAdapter;
	NearbyTypeAdapter ntAdapter;
	LinearLayout rootLayout = null;
	/** 控制显示最后行的flag */
	boolean isLastRow, isFirstNearbyLoad, isHead, isPullRefurbish, isFirstOtherSortLoad;
	/** 全部：parameters=4，下拉刷新或选择菜系：parameters=5，附近距离：parameters=6，区域商圈：parameters=7，选择排序：parameters=8 */
	public int parameters = 4;		
	/**
	 * page is written by worker threads and read by later loads. areaPosition is the area row
	 * being browsed in the popup, areaPositionConfirm the area row last committed, and
	 * businessPosition the committed business row.
	 */
	private int page = 1, areaPosition, areaPositionConfirm, businessPosition;
	/**
	 * Filter values sent with every fetch, where null means no filter. order is the sort key and
	 * also selects the display mode: "distance_asc" means nearby mode, and "info_by" selects the
	 * smart list endpoint.
	 */
	private String keyword, cityId, cateId = null, distance = null, areaId = null, businessId = null, order = "info_by";
	String businessName;
	/**
	 * Total pages reported by the service for the current query; loads stop once page passes it.
	 * It starts at 1, so a next-page request before any first load reports a count goes to page 2,
	 * which is past the limit and only shows no more data.
	 */
	private int pageCount = 1;
	/**
	 * boolDish marks that categories were requested once, so later popups reuse dtList. When
	 * areaPostionFlag and busspostionFlag are both true, an area/business choice has been
	 * committed, and the popup restores and highlights it.
	 */
	private boolean boolDish = false, boolFirstStart = false, areaPostionFlag = false, busspostionFlag = false, isCurrentOrChangCity = false;
	/**
	 * Limits the special-case highlight in updateBusinessAdapter to a single application.
	 */
	boolean isFirstNearby = false;
	/**
	 * Read from preferences at start and sent with each fetch.
	 */
	private double lat, lng;
	PopupWindow pw, dishPW, nearbyPM;
	/**
	 * Holds only the latest ProgressableTask; each first-page, category or area load replaces the
	 * reference.
	 */
	ProgressableTask task;
	
	String url, noNetWork;
	
	/**
	 * Touch-down and touch-up coordinates, used to tell an upward swipe from a downward one.
	 */
	int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so each message below
	 * runs on the UI thread even when a worker sends it. Codes: 1 list results, 2 category, 3
	 * area, 4 business, 5 nearby sellers, 6 sort options, 7 no more pages, 8 no data, -1 no
	 * network. Code 0, posted after nearby loads, falls to default and does nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			/**Get result list*/
			case 1:
				// Page two onward comes as obj too and is appended to resultList here.
				if(msg != null && msg.obj != null){
					swipeRefreshLayout.setRefreshing(false);
					// On a first load obj is resultList itself, already filled by the worker, so
					// isFirstOtherSortLoad skips the append and the list is shown as it is.
					if(!isFirstOtherSortLoad && resultMoreList != null && resultMoreList.size() > 0){
						resultMoreList = (List<SearchResultBean>) msg.obj;
						resultList.addAll(resultMoreList);
					}
					// updateGoodsAdapter checks isFirstOtherSortLoad to decide whether to build a
					// new adapter or only notify the existing one.
					updateGoodsAdapter(resultList);
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
				
				break;
			/**selector dialog*/
			case 2:
				updateDishAdapter();
				break;
			case 3:
				updateAreaAdapter();
				break;
			case 4:
				// After a committed choice the business column follows the confirmed area; while
				// the user is browsing it follows the area row just tapped.
				if(areaPostionFlag && busspostionFlag){
					updateBusinessAdapter(areaPositionConfirm);
				}else{
					updateBusinessAdapter(areaPosition);
				}
				break;
			case 5:
				// On a first load obj is either the sellers list or Boolean true. Only its
				// non-null value matters, because the worker has already filled sellers and
				// shopChilds.
				if(msg != null && msg.obj != null){
					swipeRefreshLayout.setRefreshing(false);
					if(!isFirstNearbyLoad){
						// The worker stores the new page in moreSellers before sending, so this
						// check sees the same page as obj; an empty page appends nothing.
						if(moreSellers != null && moreSellers.size() > 0){
							moreSellers = (List<SellerNearbyBean>) msg.obj;
							sellers.addAll(moreSellers);
							moreShopChilds = null;
							// Each pass wraps one seller's goods in a fresh single-element list
							// and appends it. shopChilds therefore gains exactly one child list
							// per new seller and stays index-aligned with sellers.
							for(int i = 0; i < moreSellers.size(); i++){
								moreShopChilds = new ArrayList<List<GoodsBean>>();
								shops = null;
								SellerNearbyBean seller = moreSellers.get(i);
								shops = seller.getShops();
								moreShopChilds.add(shops);
								shopChilds.addAll(moreShopChilds);
							}
						}
					}
					updateNearbySellerAdapter(sellers, shopChilds);
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
				break;
			case 6:
				updateNearbyAdapter();
				break;
			case 7:
				// Sent when page would pass pageCount; only the footer text changes.
				setFootViewTextStatus(3);
				break;
			case 8:
				showListViewOrNoData();
				break;
			case -1:
				// Sent from initViews when the device has no network at start.
				allArea.setText(getString(R.string.all_area));
				swipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Views must exist before the receivers and getIntentExtra run, because getIntentExtra sets
	 * the title and starts the first search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate()......." );
		setContentView(R.layout.search_result_goods_activity); 
		initViews();
		registerDishBroadCast();
		registerAreaBroadCast();
		registerBusinessBroadCast();
		registerSortBroadCast();
		getIntentExtra();
	}
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		noNetWork = getString(R.string.no_network);
		back = (Button) findViewById(R.id.back);
		resultTitle = (TextView) findViewById(R.id.result_title);
		allFood = (TextView) findViewById(R.id.all_food);
		allArea = (TextView) findViewById(R.id.all_town);
		allNearest = (TextView) findViewById(R.id.all_nearest);
		backTop = (ImageView) findViewById(R.id.back_top);
		backTop.setOnClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.home_map_text_bg, R.color.home_map_text_bg, R.color.white, R.color.home_map_text_bg);
		// A single footer is inflated, and its text doubles as a manual load-more button; its
		// status starts at 1 (load more).
		View footView = LayoutInflater.from(this).inflate(R.layout.nearby_head, null);
		nearbyLoadMoreText = (TextView) footView.findViewById(R.id.nearby_load_maore);
		nearbyLoadMoreText.setOnClickListener(this);
		setFootViewTextStatus(1);
		mEListView = (ExpandableListView) findViewById(R.id.expListView);
		mEListView.setGroupIndicator(null);
		mEListView.setOnScrollListener(this);
		mEListView.setOnChildClickListener(this);
		mEListView.addFooterView(footView);
		/**记录点击屏幕时的坐标,点击屏幕和抬起时的坐标构成一个移动类型，点击父条目的时候，不会触发滑动到顶部的动作*/
		mEListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = (int) event.getX();
					y1 = (int) event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = (int) event.getX();
					y2 = (int) event.getY();
					// A finger that moved up by more than 50 px sets isHead, and one that moved
					// down by more than 10 px clears it. For example, down at y=400 and up at
					// y=320 gives 80 > 50, so isHead becomes true. Smaller moves leave isHead
					// unchanged.
					if ((y1 - y2) > 50) {
						isHead = true;
					} else if ((y2 - y1) > 10) {
						isHead = false;
					}
				}
				// Returning false lets the list handle the touch as usual.
				return false;
				
			}
		});
		noDataLayout = (LinearLayout) findViewById(R.id.no_data);
		showMsg = (TextView) findViewById(R.id.show_msg);
		networkLayout = (LinearLayout) findViewById(R.id.network);
		networkLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		listViewGoods = (ListView) findViewById(R.id.shop_listView);
		
		listViewGoods.addFooterView(footView);
		listViewGoods.setOnScrollListener(this);
		/**商家详情点击事件*/
		listViewGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// A click on the footer gives a position equal to resultList.size(), which the
				// bound check in startShopDetail rejects.
				if(resultList != null && resultList.size() > 0){
					startShopDetail(position, lat, lng);
				}
			}
		});
		allFood.setOnClickListener(this);
		allArea.setOnClickListener(this);
		allNearest.setOnClickListener(this);
		if(!NetOperation.hasNetwork(this)){
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * 进入商家详情页
	 * @param position item列表中的位置
	 * @param lat 纬度
	 * @param lng 经度
	 */
	private void startShopDetail(int position, double lat, double lng) {
		// Runs only with a valid index and a network connection; otherwise the click does nothing.
		if(resultList != null && position < resultList.size() && NetOperation.hasNetwork(this)){
			String website = resultList.get(position).getInfo_website();
			// The website value is compared with several resource strings to pick the action
			// string passed to Tools.initV5Report; any site that matches none of them uses the
			// other-group action.
			String meiGroup = getString(R.string.meituan_group);
			String url_md5 = resultList.get(position).getInfo_url_md5();
			String lashouGroup = getString(R.string.lashou_group);
			String baiduGroup = getString(R.string.baidu_group);
			String dazhongGroup = getString(R.string.dazhong_group);
			String wowoGroup = getString(R.string.wowo_group);
			
			/**V5统计分析*/
			if(website.equals(meiGroup)){
				Tools.initV5Report(this, getString(R.string.action_home_mei_group));
			}else if(website.equals(lashouGroup)){
				Tools.initV5Report(this, getString(R.string.action_home_lashou_group));
			}else if(website.equals(baiduGroup)){
				Tools.initV5Report(this, getString(R.string.action_home_baidu_group));
			}else if(website.equals(dazhongGroup)){
				Tools.initV5Report(this, getString(R.string.action_home_dazhong_group));
			}else if(website.equals(wowoGroup)){
				Tools.initV5Report(this, getString(R.string.action_home_wowo_group));
			}else{
				Tools.initV5Report(this, getString(R.string.action_home_other_group));
			}
			
			HistoryMDFive md  = new HistoryMDFive();
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			md.setMdFive(url_md5);
			md.setTime(time);
			// An existing entry for the same md5 is deleted and re-added, so the record carries
			// the new time instead of a second copy.
			boolean isExist = db.selectByName(md);
			if(isExist){
				db.delMDFive(md.getMdFive());
				db.addHistoryMDFive(md);
			}else{
				db.addHistoryMDFive(md);
			}
			
			// ShopDetailAy receives the md5 under "url", together with the coordinates.
			Intent i = new Intent();
			i.putExtra("url", url_md5);
			i.putExtra("lat", lat);
			i.putExtra("lng", lng);
			i.setClass(SearchResultGoodsAy.this, ShopDetailAy.class);
			startActivity(i);
		}
	}
	
	/**
	 *  获取intent传递过来的参数
	 */
	private void getIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		SharedPreferences sp = Tools.getPreferences(this);
		// City id and coordinates are read before the bundle check, so they are set even when the
		// intent has no extras.
		cityId = Tools.getCurrentCityId(this);
		lat = Double.valueOf(sp.getString("lat", ""));
		lng = Double.valueOf(sp.getString("lng", ""));
		if(bundle != null){
			String search = getString(R.string.search);
			keyword = bundle.getString("keyword");
			resultTitle.setText(search + "：" + keyword);
			System.out.println("切换城市后的cityID==" + cityId);
			// Starts in list mode because order begins as "info_by".
			showNearbyOrOtherSortView(false);
			/**输入关键字进行搜索*/
			initSearchResult(true);
			/**初始化区域和热门店面商圈的数据,当定位失败，滑动到定位城市时，加载定位城市的个数据，定位成功，滑动到
			 *定位城市的数据，取消显示定位城市的数据，还原加载当前城市的数据
			 */
			if(Tools.getLoctionCityFlag(this)){
				initAreaAndShopHot(cityId, true);
			}else{
				initAreaAndShopHot(cityId, false);
				// When the city is not the located one, the area tab shows the all-area label and
				// distance becomes "0". That value goes with every fetch until an area or business
				// choice replaces it.
				allArea.setText(getString(R.string.all_area));
				distance = "0";
			}
			/**加载附近对应的排序分类*/
			initNearbyData();
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nearby_load_maore:
			// A footer tap shows the loading status and then loads the next page in whichever mode
			// is active.
			setFootViewTextStatus(2);
			if(isNearbyModel()){
				initNearbySeller(false);
			}else{
				initSearchResult(false);
			}
			break;
		case R.id.all_food:
			// Each filter tab opens its popup only with a network connection; without one a toast
			// is shown.
			if(NetOperation.hasNetwork(SearchResultGoodsAy.this)){
				showPWDish(getApplicationContext(), v);
				/**V5统计分析*/
				Tools.initV5Report(this, getString(R.string.action_home_category_button));
			}else{
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		case R.id.all_town:
			if(NetOperation.hasNetwork(SearchResultGoodsAy.this)){
				showPWArea(getApplicationContext(), v);
				/**V5统计分析*/
				Tools.initV5Report(this, getString(R.string.action_home_area_button));
			}else{
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		case R.id.all_nearest:
			if(NetOperation.hasNetwork(SearchResultGoodsAy.this)){
				showPWNearby(getApplicationContext(), v);
				/**V5统计分析*/
				Tools.initV5Report(this, getString(R.string.action_home_sort_button));
			}else{
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
			
		case R.id.back_top:
			// Both lists are reset because either one may be the visible list.
			listViewGoods.setSelection(0);
			mEListView.setSelection(0);
			showTop(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载到最后一条后，显示向上滑动到顶部按钮
	 * @param b
	 */
	private void showTop(boolean b) {
		if(b){
			backTop.setVisibility(View.VISIBLE);
		}else{
			backTop.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否是按距离排序
	 * @return true/false
	 */
	private boolean isNearbyModel(){
		// Nearby mode depends only on the sort key, so a sort-popup choice can switch lists.
		return order.equals("distance_asc");
	}
	
	/**
	 * 无数据
	 */
	private void showListViewOrNoData(){
		// Runs after an empty first-page fetch: it stops the refresh spinner, hides the current
		// mode's list and shows the no-data layout.
		swipeRefreshLayout.setRefreshing(false);
		if(isNearbyModel()){
			noDataLayout.setVisibility(View.VISIBLE);
			networkLayout.setVisibility(View.GONE);
			mEListView.setVisibility(View.GONE);
		}else{
			noDataLayout.setVisibility(View.VISIBLE);
			networkLayout.setVisibility(View.GONE);
			listViewGoods.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示附近排序tab的开关
	 * @param b true：为附近，false：为智能推荐、销量最高、价格由低到高、价格由高到低
	 */
	private void showNearbyOrOtherSortView(boolean b) {
		if(b){
			mEListView.setVisibility(View.VISIBLE);
			listViewGoods.setVisibility(View.GONE);
		}else{
			mEListView.setVisibility(View.GONE);
			listViewGoods.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * 显示底部刷新的Text
	 * @param type 1，松开刷新更多<br>
	 *             2，正在刷新...<br>
	 *             3，没有更多数据<br>
	 */
	private void setFootViewTextStatus(int type){
		switch(type){
		case 1:
			nearbyLoadMoreText.setText(getString(R.string.loading_more));
			break;
		case 2:
			nearbyLoadMoreText.setText(getString(R.string.loading));
			break;	
		case 3:
			nearbyLoadMoreText.setText(getString(R.string.no_data));
			break;
		default:
			break;
		}
	}
	/**
	 * 更新附近条目中的适配器
	 * @param sellers
	 * @param shopChilds
	 */
	private void updateNearbySellerAdapter(List<SellerNearbyBean> sellers, List<List<GoodsBean>> shopChilds) {
		if(sellers != null && sellers.size() > 0){
			setFootViewTextStatus(1);
			initShowOrGone(false);
			
			// The footer reads no more data when fewer than 10 sellers are held in total. For
			// example, a first page of 7 sellers ends paging at once.
			if(sellers != null && sellers.size() < 10){
				setFootViewTextStatus(3);
			}else{
				if(moreSellers != null){
					moreSellers.size();
				}
			}
			
			// A first load gets a new adapter over the fresh lists. A later page only notifies,
			// because the handler has already appended to the same lists.
			if(isFirstNearbyLoad){
				sellerNearbyAdapter = new SellerNearbyAdapter(SearchResultGoodsAy.this, sellers, shopChilds);
				mEListView.setAdapter(sellerNearbyAdapter);
			}else{
				sellerNearbyAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 更新菜系条目中的适配器
	 */
	private void updateDishAdapter() {
		// The adapter is rebuilt each time because every popup inflates a new listViewDish.
		if(dtList != null && dtList.size() > 0){
			dtAdapter = new DishTypeAdapter(SearchResultGoodsAy.this, dtList, 2);
			listViewDish.setAdapter(dtAdapter);
		}
	}
	
	/**
	 * 更新区域条目中的适配器
	 */
	private void updateAreaAdapter() {
		String strArea = getString(R.string.all_area);
		if(areaList != null && areaList.size() > 0){
			areaAdapter = null;
			businessName = allArea.getText().toString();
			// Once any choice has been made, or while the tab still shows the all-area label, the
			// row at areaPosition is marked "1" and every other row "0". Marking a row also sets
			// areaPostionFlag.
			if(areaPostionFlag || busspostionFlag || businessName.equals(strArea)){
				for(int i = 0; i < areaList.size(); i++){
					if(i == areaPosition){
						System.out.println("i===" + i);
						System.out.println("areaPosition===" + areaPosition);
						areaList.get(i).setFlag("1");
						areaPostionFlag = true;
					}else{
						areaList.get(i).setFlag("0");
					}
				}
			}
			areaAdapter = new AreaAdapter(SearchResultGoodsAy.this, areaList, false);
			listViewArea.setAdapter(areaAdapter);
			// Scrolls the area column to the row being browsed.
			listViewArea.setSelection(areaPosition);
		}else{
			// With no areas loaded, a single all-area entry is appended so the popup still shows
			// one row.
			areaList.add(new AreaBean("1",strArea,null,"1"));
			areaAdapter = new AreaAdapter(SearchResultGoodsAy.this, areaList, false);
			listViewArea.setAdapter(areaAdapter);
			listViewArea.setSelection(areaPosition);
		}
	}
	
	/**
	 * 更新商圈条目中的适配器
	 * @param positions 区域条目的位置
	 */
	private void updateBusinessAdapter(int positions) {
		System.out.println("---------come in--------------");
		if(areaList != null  && areaList.size() > 0){
			System.out.println("areaPostionFlag==" + areaPostionFlag);
			System.out.println("busspostionFlag==" + busspostionFlag);
			// With a committed choice the businesses of areaPosition are shown; otherwise those of
			// the area at positions are shown.
			if(areaPostionFlag && busspostionFlag){
				bussList = areaList.get(areaPosition).getBusinesslist();
			}else{
				bussList = areaList.get(positions).getBusinesslist();					
				System.out.println("index==" + positions);
			}
			if(bussList != null && bussList.size() > 0){
				System.out.println("businessPosition------=" + businessPosition);
				for(int i = 0; i < bussList.size(); i++){
					// The committed business row keeps its flag, and every other row is reset to
					// "0". One exception applies only once: in the located city, with the tab text
					// equal to the literal compared here, row 1 is marked "1".
					if(i == businessPosition && areaPostionFlag && busspostionFlag){
					}else{
						String distanceArea = allArea.getText().toString();
						if(Tools.getLoctionCityFlag(SearchResultGoodsAy.this) && distanceArea.equals("1千米") && i == 1 && !isFirstNearby){
							bussList.get(i).setFlag("1");
							isFirstNearby = true;
						}else{
							bussList.get(i).setFlag("0");
						}
					}
				}
				bussAdapter = new BusinessAdapter(SearchResultGoodsAy.this, bussList, false);
				listViewBusiness.setAdapter(bussAdapter);
				// Scrolls to the committed business, or to the top while the user is still
				// browsing.
				if(areaPostionFlag&&busspostionFlag){
					listViewBusiness.setSelection(businessPosition);
				}else{
					listViewBusiness.setSelection(0);
				}
			}
		}
	}

	/**
	 * 数据加载开始
	 */
	private void initNearbyData() {
		/**排序条目的数据,活动页面加载前开始加载*/
		ntList = ps.getNearbyType(SearchResultGoodsAy.this, nt);
	}
	
	/**
	 * 更新排序条目中的适配器
	 */
	private void updateNearbyAdapter() {
		if(ntList != null && ntList.size() > 0){
			ntAdapter = new NearbyTypeAdapter(SearchResultGoodsAy.this, ntList, false);
			listViewNearby.setAdapter(ntAdapter);
		}
	}
	
	/**
	 * 更新适配器
	 * @param resultList
	 */
	void updateGoodsAdapter(List<SearchResultBean> resultList){
		// b is the city-id status from Tools and is passed through to the adapter.
		boolean b = Tools.getCurrentCityIdStatus(getApplicationContext());
		if(resultList != null && resultList.size() > 0){
			setFootViewTextStatus(1);
			initShowOrGone(false);
			// Receiving data resets parameters to 4, so a later scroll to the bottom loads the
			// next page instead of reloading page one.
			parameters = 4;
			if(isFirstOtherSortLoad){
				resultsAdapter = new SearchResultAdapter(SearchResultGoodsAy.this, resultList, b);
				listViewGoods.setAdapter(resultsAdapter);
			}else{
				resultsAdapter.notifyDataSetChanged();
			}
			// Fewer than 20 results held in total marks the end. For example, a first page of 15
			// shows no more data, while 20 or more keeps load more.
			if(resultList.size() < 20){
				setFootViewTextStatus(3);
			}else{
				if(resultMoreList != null){
					resultMoreList.size();
				}
			}
		}else{
			// An empty result shows the no-data layout, except for the default query (parameters
			// 4) after a refresh or a scroll load has set boolFirstStart.
			if(parameters != 4 || !boolFirstStart){
				System.out.println("updateGoodsAdapter=====---------------2");
				noDataLayout.setVisibility(View.VISIBLE);
				listViewGoods.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * listView显示的变量设置
	 * @param b
	 */
	private void initShowOrGone(boolean b) {
		// When b is true and boolFirstStart is false, the network layout replaces the current
		// list. Any other call shows the current mode's list and hides both message layouts. Both
		// calls in this class pass false.
		if(b && !boolFirstStart){
			if(isNearbyModel()){
				mEListView.setVisibility(View.GONE);
				networkLayout.setVisibility(View.VISIBLE);
			}else{
				listViewGoods.setVisibility(View.GONE);
				networkLayout.setVisibility(View.VISIBLE);
			}
		}else{
			if(isNearbyModel()){
				mEListView.setVisibility(View.VISIBLE);
				networkLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
			}else{
				listViewGoods.setVisibility(View.VISIBLE);
				networkLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	/**
	 * Assigned in initViews and used by the handler, refresh and scroll logic to control the
	 * spinner and whether a pull can start.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * isPullRefurbish makes nearby first loads run on a plain thread. boolFirstStart changes how
	 * an empty result is shown, and parameters 5 makes a scroll to the bottom reload page one
	 * until data arrives.
	 */
	@Override
	public void onRefresh() {
		System.out.println("----------------下拉刷新 onRefresh------------------------");
		isPullRefurbish = true;
		if(isNearbyModel()){
			boolFirstStart = true;
			parameters = 5;
			initNearbySeller(true);
		}else{
			boolFirstStart = true;
			parameters = 5;
			if(NetOperation.hasNetwork(SearchResultGoodsAy.this)){
				initSearchResult(true);
			}else{
				ToastUtil.show(this, noNetWork);
			}
		}
	}
	
	
	/**
	 * 选择菜系的广播注册
	 */
	private void registerDishBroadCast() {
		// Registered in onCreate and removed in onDestroy, so popup choices reach the activity for
		// its whole life; the other three receivers follow the same pattern.
		IntentFilter filter = new IntentFilter(Constant.RESULT_DISH_GET_ACTION);
		registerReceiver(mDishReceiver, filter);
	}

	private void unDishRegistReceiver() {
		if (null != mDishReceiver) {
			unregisterReceiver(mDishReceiver);
		}
	}
	
	/**
	 * 选择区域的广播注册
	 */
	private void registerAreaBroadCast() {
		IntentFilter filter = new IntentFilter(Constant.RESULT_AREA_GET_ACTION);
		registerReceiver(mAreaReceiver, filter);
	}
	
	private void unAreaRegistReceiver() {
		if (null != mAreaReceiver) {
			unregisterReceiver(mAreaReceiver);
		}
	}
	
	/**
	 * 选择商圈的广播注册
	 */
	private void registerBusinessBroadCast() {
		IntentFilter filter = new IntentFilter(Constant.RESULT_BUSINESS_GET_ACTION);
		registerReceiver(mBusinessReceiver, filter);
	}

	private void unBusinessRegistReceiver() {
		if (null != mBusinessReceiver) {
			unregisterReceiver(mBusinessReceiver);
		}
	}
	
	/**
	 * 选择排序的广播注册 
	 */
	private void registerSortBroadCast() {
		IntentFilter filter = new IntentFilter(Constant.RESULT_SORT_GET_ACTION);
		registerReceiver(mSortReceiver, filter);
	}

	private void unSortRegistReceiver() {
		if (null != mSortReceiver) {
			unregisterReceiver(mSortReceiver);
		}
	}
	
	private BroadcastReceiver mDishReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				// position is the index of the tapped row in the category list.
				int mPosition = intent.getExtras().getInt("position");
				updateDishOnItem(mPosition);
			}
		}
	};
	
	private BroadcastReceiver mAreaReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int mPosition = intent.getExtras().getInt("position");
				updateAreaOnItem(mPosition);
			}
		}
	};
	
	private BroadcastReceiver mBusinessReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int mPosition = intent.getExtras().getInt("position");
				updateBusinessOnItem(mPosition);
			}
		}
	};
	
	private BroadcastReceiver mSortReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			if (intent != null) {
				int mPosition = intent.getExtras().getInt("position");
				updateSortOnItem(mPosition);
			}
		}
	};
	
	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1,
			int groupPosition, int childPosition, long id) {
		// Requires non-empty seller and child lists. groupPosition picks the seller, and
		// childPosition picks an entry in that seller's goods.
		if(sellers != null && sellers.size() > 0 && shopChilds != null && shopChilds.size() > 0 && shops != null && shops.size() > 0){
			if(NetOperation.hasNetwork(SearchResultGoodsAy.this)){
				String website = sellers.get(groupPosition).getInfo_website();
				String url_md5 = sellers.get(groupPosition).getShops().get(childPosition).getInfo_url_md5();
				String meiGroup = getString(R.string.meituan_group);
				String lashouGroup = getString(R.string.lashou_group);
				String baiduGroup = getString(R.string.baidu_group);
				String dazhongGroup = getString(R.string.dazhong_group);
				String wowoGroup = getString(R.string.wowo_group);
				
				/**V5统计分析*/
				if(website.equals(meiGroup)){
					Tools.initV5Report(this, getString(R.string.action_home_mei_group));
				}else if(website.equals(lashouGroup)){
					Tools.initV5Report(this, getString(R.string.action_home_lashou_group));
				}else if(website.equals(baiduGroup)){
					Tools.initV5Report(this, getString(R.string.action_home_baidu_group));
				}else if(website.equals(dazhongGroup)){
					Tools.initV5Report(this, getString(R.string.action_home_dazhong_group));
				}else if(website.equals(wowoGroup)){
					Tools.initV5Report(this, getString(R.string.action_home_wowo_group));
				}else{
					Tools.initV5Report(this, getString(R.string.action_home_other_group));
				}
				
				
				HistoryMDFive md  = new HistoryMDFive();
				String time = dateFormat.format(new Date(System.currentTimeMillis()));
				md.setMdFive(url_md5);
				md.setTime(time);
				boolean isExist = db.selectByName(md);
				if(isExist){
					db.delMDFive(md.getMdFive());
					db.addHistoryMDFive(md);
				}else{
					db.addHistoryMDFive(md);
				}
				// Unlike startShopDetail, no coordinates are passed to the detail screen.
				Intent i = new Intent();
				i.putExtra("url", url_md5);
				i.setClass(SearchResultGoodsAy.this, ShopDetailAy.class);
				startActivity(i);
			}else{
				ToastUtil.show(this, getString(R.string.no_network));
			}
		}
		// Returning false leaves default child-click handling in place.
		return false;
	}
	
	/**
	 * Reports whether the view can still scroll toward its top. Before API 14 the check is manual:
	 * the first visible row is past 0, or row 0's top sits above the padding. From API 14 on,
	 * ViewCompat.canScrollVertically with -1 checks for upward scrolling.
	 */
	public boolean canChildScrollUp(View view) {
		boolean result = true;
	    if (Build.VERSION.SDK_INT < 14) {
	        if (view instanceof AbsListView) {
	            final AbsListView absListView = (AbsListView) view;
	            result = absListView.getChildCount() > 0
	                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
	                            .getTop() < absListView.getPaddingTop());
	        } else {
	        	result = view.getScrollY() > 0;
	        }
	    } else {
	        result = ViewCompat.canScrollVertically(view, -1);
	    }
	    return result;
	}
	
	/**
	 * Pull-to-refresh is enabled only when the first visible row equals startItem and the visible
	 * list cannot scroll further up. A downward drag in the middle of a list therefore scrolls the
	 * list instead of starting a refresh.
	 */
	private void setSwipLayoutEnable(int firstVisibleItem, int startItem){
		if(firstVisibleItem == startItem){
			boolean canScroll = true;
			if(mEListView != null && mEListView.isShown()) {
				canScroll = canChildScrollUp(mEListView);
	        } else if(listViewGoods != null && listViewGoods.isShown()) {
	        	canScroll = canChildScrollUp(listViewGoods);
	        }
			 swipeRefreshLayout.setEnabled(!canScroll);
		}else{
			swipeRefreshLayout.setEnabled(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		System.out.println("totalItemCount==" + totalItemCount);
		// Refresh is re-evaluated only while row 0 is visible; scrolling away keeps the last
		// setting.
		if(firstVisibleItem == 0){
			setSwipLayoutEnable(firstVisibleItem, 0);
		}
		// isLastRow is set once the last row, including the footer, is visible. It stays set until
		// an idle scroll state consumes it.
		if (firstVisibleItem + visibleItemCount != totalItemCount || totalItemCount <= 0)
			return;
		isLastRow = true;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int firstVisibleItem = view.getFirstVisiblePosition();
		// At the top, a list with data is snapped to row 0 unless the last swipe was upward
		// (isHead).
		if(firstVisibleItem == 0){
			if(isNearbyModel()){
				if(sellers != null && sellers.size() > 0 && !isHead){
					mEListView.setSelection(0);
				}
			}else{
				if(resultList != null && resultList.size() > 0 && !isHead){
					 listViewGoods.setSelection(0);
				}
			}
		}
		int lastVisibleItem = view.getLastVisiblePosition();
		System.out.println("firstVisiblePosition==" + firstVisibleItem);
		System.out.println("lastVisiblePosition==" + lastVisibleItem);
		// Loading starts only when scrolling stops with the last row reached. isLastRow is cleared
		// first, so no second load starts until the end is reached again.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLastRow = false;
			// The back-to-top button appears once the last visible position is past 20.
			if(lastVisibleItem <= 20){
				showTop(false);
			}else{
				showTop(true);
			}
			if(NetOperation.hasNetwork(SearchResultGoodsAy.this)){
				System.out.println("---------------- 滑动到底部自动加载  onScrollStateChanged------------------------");
				setFootViewTextStatus(2);
				if(isNearbyModel()){
					initNearbySeller(false);
				}else{
					// parameters 5 means a refresh or category choice whose results have not yet
					// arrived, so page one is requested again. Otherwise the next page is fetched.
					if(parameters == 5){
						initSearchResult(true);
					}else{
						boolFirstStart = true;
						initSearchResult(false);
					}
				}
			}else{
				ToastUtil.show(SearchResultGoodsAy.this, noNetWork);
			}
		}
	}
	
	
	/**
	 * 显示选择菜系弹出框
	 * @param context
	 * @param parent
	 */
	public void showPWDish(Context context, View parent){
		// Each call inflates a new popup and list view, so the adapter has to be set again on the
		// new list.
		View vPW = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    .inflate(R.layout.tab_dish_list, null, true);
		dishPW = new PopupWindow(vPW,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		dishPW.setBackgroundDrawable(new BitmapDrawable());
		dishPW.setOutsideTouchable(true);
		dishPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		RelativeLayout dishLayout = (RelativeLayout) vPW.findViewById(R.id.dish_layout);
		listViewDish = (ListView) vPW.findViewById(R.id.dish_listview);
		dishLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dishPW.dismiss();
			}
		});
		// Categories are fetched only when the popup first opens. Later openings rebuild the
		// adapter from dtList through message 2.
		if(!boolDish){
			initDish();
			boolDish = true;
		}else{
			mHandler.sendEmptyMessage(2);
		}
		dishPW.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * 显示选择区域弹出框
	 * @param context
	 * @param parent
	 */
	public void showPWArea(Context context, View parent){
		View vPW = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    .inflate(R.layout.tab_area_list, null, true);
		pw = new PopupWindow(vPW,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing without a committed choice returns the browsed area to the confirmed
				// one.
				areaPosition = areaPositionConfirm;
			}
		});
		rootLayout = (LinearLayout) vPW.findViewById(R.id.root_layout);
		listViewArea = (ListView) vPW.findViewById(R.id.area_listview);
		// Messages 3 and 4 run after this method returns, and listViewBusiness is assigned below
		// before then. If the area fetch has not finished, areaList is still null and both columns
		// stay empty.
		if(areaList != null){
			mHandler.sendEmptyMessage(3);
			if(areaList != null){
				mHandler.sendEmptyMessage(4);
			}
		}
		listViewBusiness = (ListView) vPW.findViewById(R.id.hot_listview);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaPosition = areaPositionConfirm;
				pw.dismiss();
			}
		});
		pw.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * 选择菜系广播的点击设置
	 * @param mPosition
	 */
	public void updateDishOnItem(int mPosition){
		System.out.println("updateDishOnItem mPosition====" + mPosition);
		showTop(false);
		String categoryName = null;
		if(dtList != null && dtList.size() > 0){
			categoryName = dtList.get(mPosition).getCategory_name();
			allFood.setText(categoryName);
		}
		// Row 0 is the all-categories entry: it clears cateId and sets parameters 4. Any other row
		// filters by that row's category id and sets parameters 5.
		if(mPosition == 0){
			parameters = 4;
			cateId = null;
			Tools.initV5Report(this, getString(R.string.action_home_category_all));
		}else{
			parameters = 5;
			cateId = dtList.get(mPosition).getCategory_id();
			/**V5统计分析*/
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
			
			// The category name is matched against resource strings to pick the analytics action;
			// a name that matches none reports nothing.
			if(categoryName.equals(hotpot)){
				Tools.initV5Report(this, getString(R.string.action_home_category_hotpot));
			}else if(categoryName.equals(buffet)){
				Tools.initV5Report(this, getString(R.string.action_home_category_buffet));
			}else if(categoryName.equals(localDish)){
				Tools.initV5Report(this, getString(R.string.action_home_category_localdish));
			}else if(categoryName.equals(westernFood)){
				Tools.initV5Report(this, getString(R.string.action_home_category_westernfood));
			}else if(categoryName.equals(cake)){
				Tools.initV5Report(this, getString(R.string.action_home_category_cake));
			}else if(categoryName.equals(snack)){
				Tools.initV5Report(this, getString(R.string.action_home_category_snack));
			}else if(categoryName.equals(barbecue)){
				Tools.initV5Report(this, getString(R.string.action_home_category_barbecue));
			}else if(categoryName.equals(JKCuisine)){
				Tools.initV5Report(this, getString(R.string.action_home_category_JK_cuisine));
			}else if(categoryName.equals(seaFood)){
				Tools.initV5Report(this, getString(R.string.action_home_category_seafood));
			}else if(categoryName.equals(spicyPot)){
				Tools.initV5Report(this, getString(R.string.action_home_category_spicy_pot));
			}else if(categoryName.equals(roastFish)){
				Tools.initV5Report(this, getString(R.string.action_home_category_roast_fish));
			}
		}	
		
		// Reloads page one in the current mode, then closes the popup.
		if(isNearbyModel()){
			initNearbySeller(true);
		}else{
			initSearchResult(true);
		}
		if(dishPW != null && dishPW.isShowing()){
			dishPW.dismiss();
		}
	}
	
	/**
	 * 选择区域广播的点击设置
	 * @param mPosition
	 */
	public void updateAreaOnItem(int mPosition){
		System.out.println("updateAreaItem mPosition====" + mPosition);
		areaPostionFlag = false;
		String name = null;
		if(areaList != null && areaList.size() > 0){
			name = areaList.get(mPosition).getArea_name();
		}
		String strArea = getString(R.string.all_area);
		String nearby = getString(R.string.nearby);
		// Choosing all-area commits at once: every location filter is cleared, page one reloads
		// and the popup closes. Any other area only moves areaPosition and redraws the business
		// column through message 4, leaving the popup open for a business choice.
		if(name.equals(strArea)){
			areaPositionConfirm = mPosition;
			areaPostionFlag = true;
			busspostionFlag = true;
			parameters = 4;
			distance = null;
			areaId = null;
			businessId = null;
			if(isNearbyModel()){
				initNearbySeller(true);
			}else{
				initSearchResult(true);
			}
			allArea.setText(name);
			
			if(pw != null && pw.isShowing()) {  
                pw.dismiss();  
            }
		} else if(name.equals(nearby)){
			areaPosition = mPosition;
			mHandler.sendEmptyMessage(4);
			Tools.initV5Report(this, getString(R.string.action_home_area_nearby));
		}else{
			areaPosition = mPosition;
			mHandler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * 选择商圈广播的点击设置
	 * @param pos 条目的位置
	 */
	public void updateBusinessOnItem(int pos){
		showTop(false);
		businessPosition = pos;
		// Choosing a business commits the browsed area, so a later dismiss keeps it.
		areaPositionConfirm = areaPosition;
		areaPostionFlag = true;
		busspostionFlag = true;
		String areaName = areaList.get(areaPositionConfirm).getArea_name();
		String busName = bussList.get(pos).getBusiness_name();
		String nearby = getString(R.string.nearby);
		String all = getString(R.string.all);
		// Under the nearby area, the business id is sent as the distance value and the area and
		// business ids are cleared (parameters 6). Under any other area, the area id is sent, with
		// the business id as well unless the all row was picked (parameters 7).
		if(areaName.equals(nearby)){
			distance = bussList.get(pos).getBusiness_id();
			allArea.setText(bussList.get(pos).getBusiness_name());
			parameters = 6;
			areaId = null;
			businessId = null;
			if(isNearbyModel()){
				initNearbySeller(true);
			}else{
				initSearchResult(true);
			}
		}else{
			if(busName.equals(all)){
				distance = null;
				areaId = areaList.get(areaPositionConfirm).getArea_id();
				businessId = null;
				parameters = 7;
				if(isNearbyModel()){
					initNearbySeller(true);
				}else{
					initSearchResult(true);
				}
				allArea.setText(areaName);
			}else{
				distance = null;
				areaId = areaList.get(areaPositionConfirm).getArea_id();
				businessId = bussList.get(pos).getBusiness_id();
				parameters = 7;
				if(isNearbyModel()){
					initNearbySeller(true);
				}else{
					initSearchResult(true);
				}
				allArea.setText(bussList.get(pos).getBusiness_name());
			}
		}
		if(pw != null && pw.isShowing()) {  
            pw.dismiss();  
        }
	}
	
	/**
	 * 选择排序广播的点击设置
	 * @param pos 条目的位置
	 */
	public void updateSortOnItem(int pos){
		showTop(false);
		if(ntList != null && ntList.size() > 0){
			String sortType = ntList.get(pos).getSortType();
			// The item's name is the sort key, so choosing "distance_asc" switches to nearby mode
			// below.
			order = ntList.get(pos).getName();
			allNearest.setText(sortType);
			
			/**V5统计分析*/
			String intelligenceSort = getString(R.string.intelligence_sort);
			String salesHighest = getString(R.string.sales_highest);
			String priceLowest = getString(R.string.price_lowest);
			String priceHighest = getString(R.string.price_highest);
			
			if(sortType.equals(intelligenceSort)){
				Tools.initV5Report(this, getString(R.string.action_home_sort_intelligent));
			}else if(sortType.equals(salesHighest)){
				Tools.initV5Report(this, getString(R.string.action_home_sort_sales_volume));
			}else if(sortType.equals(priceLowest)){
				Tools.initV5Report(this, getString(R.string.action_home_sort_price_lowest));
			}else if(sortType.equals(priceHighest)){
				Tools.initV5Report(this, getString(R.string.action_home_sort_price_highest));
			}
		}	
		parameters = 8;
		if(isNearbyModel()){
			showNearbyOrOtherSortView(true);
			initNearbySeller(true);
		}else{
			showNearbyOrOtherSortView(false);
			initSearchResult(true);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(nearbyPM != null && nearbyPM.isShowing()){
					nearbyPM.dismiss();
				}
			}
		}, 200);
		
	}
	
	/**
	 * 显示排序分类的PopupWindow
	 * @param context 上下文环境
	 * @param parent 显示条目下方的View
	 */
	public void showPWNearby(Context context, View parent){
		View vPW = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    .inflate(R.layout.tab_nearby_list, null, true);
		nearbyPM = new PopupWindow(vPW,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		nearbyPM.setBackgroundDrawable(new BitmapDrawable());
		nearbyPM.setOutsideTouchable(true);
		nearbyPM.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		RelativeLayout nearbyLayout = (RelativeLayout) vPW.findViewById(R.id.nearby_layout);
		listViewNearby = (ListView) vPW.findViewById(R.id.nearby_listview);
		// Sort options come from ntList, loaded at start; if none loaded, the list stays empty.
		if(ntList != null && ntList.size() > 0){
			mHandler.sendEmptyMessage(6);
		}
		nearbyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nearbyPM.dismiss();
			}
		});
		nearbyPM.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * 加载第一页的附近的数据和加载下一页面的数据
	 * @param isFirst 是否加载第一页数据
	 */
	private void initNearbySeller(final boolean isFirst) {
		// The handler reads isFirstNearbyLoad to decide whether to replace the adapter or append a
		// page.
		isFirstNearbyLoad = isFirst;
		System.out.println("initSearchResult  isFirst=====" + isFirst);
		System.out.println("initSearchResult  lat=====" + lat);
		System.out.println("initSearchResult  lng=====" + lng);
		System.out.println("initSearchResult  cityId=====" + cityId);
		System.out.println("initSearchResult  keyword=====" + keyword);
		System.out.println("initSearchResult  page=====" + page);
		System.out.println("initSearchResult  cateId=====" + cateId);
		System.out.println("initSearchResult  distance=====" + distance);
		System.out.println("initSearchResult  areaId=====" + areaId);
		System.out.println("initSearchResult  businessId=====" + businessId);
		System.out.println("initSearchResult  order=====" + order);
		if(isFirst){
			// A pull refresh runs on a plain thread, and any other first load runs through
			// ProgressableTask; both do the same fetch.
			if(isPullRefurbish){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// page is reset on the worker before the fetch, and pageCount is taken
						// from ps.cpage right after it.
						page = 1;
						sellers = ps.getSearchResultSellerList(SearchResultGoodsAy.this, lat, lng, cityId, keyword, page, cateId, distance, areaId, businessId, order, 
								"http://m.deals-api.example/app/api/getNearestSellerProductsList", mHandler);
						pageCount = ps.cpage;
						if(sellers.size() > 0){
							// shopChilds is rebuilt so that index i holds the goods of
							// sellers.get(i).
							shopChilds = new ArrayList<List<GoodsBean>>();
							for(int i = 0; i < sellers.size(); i++){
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
						}else{
							// An empty first page shows the no-data layout.
							mHandler.sendEmptyMessage(8);
						}
					}
				}).start();
				
			}else{
				ProgressableRunnable pr = new ProgressableRunnable() {
					
					@Override
					public void run(ProgressableTask progressTask)
							throws IOException, Exception {
						
							page = 1;
							sellers = ps.getSearchResultSellerList(SearchResultGoodsAy.this, lat, lng, cityId, keyword, page, cateId, distance, areaId, businessId, order, 
									"http://m.deals-api.example/app/api/getNearestSellerProductsList", mHandler);
							pageCount = ps.cpage;
							if(sellers.size() > 0){
								shopChilds = new ArrayList<List<GoodsBean>>();
								for(int i = 0; i < sellers.size(); i++){
									SellerNearbyBean seller = sellers.get(i);
									shops = seller.getShops();
									shopChilds.add(shops);
								}
								Message msg = mHandler.obtainMessage();
								msg.what = 5;
								msg.obj = true;
								mHandler.sendMessage(msg);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(0);
									}
								}, 1000);
							}else{
								mHandler.sendEmptyMessage(8);
							}
						
					}
					
					@Override
					public void onCancel() {
					}
				};
				task = new ProgressableTask(SearchResultGoodsAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
				task.start();
			}
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					// page is advanced before the check; once it is past pageCount, the footer
					// shows no more data instead of fetching. For example, with pageCount 3, the
					// next two loads fetch pages 2 and 3, and the attempt after that sends message
					// 7.
					page ++;
					if(page <= pageCount){
						System.out.println("当前page=====" + page);
						moreSellers = null;
						moreSellers = ps.getSearchResultSellerList(SearchResultGoodsAy.this, lat, lng, cityId, keyword, page, cateId, distance, areaId, businessId, order,
								"http://m.deals-api.example/app/api/getNearestSellerProductsList", mHandler);
						System.out.println("moreSellers =" + moreSellers.size());
						Message msg = mHandler.obtainMessage();
						msg.what = 5;
						msg.obj = moreSellers;
						mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(7);
						System.out.println("当前page=====没有更多page了");
					}
				}
			}).start();
		}
	}
	
	/**
	 * 加载第一页的排序数据和加载下一页面的数据
	 * @param isFirst 是否加载第一页数据
	 */
	private void initSearchResult(final boolean isFirst) {
		// Handler message 1 reads isFirstOtherSortLoad to decide between a new adapter and
		// appending.
		isFirstOtherSortLoad = isFirst;
		System.out.println("initSearchResult  isFirst=====" + isFirst);
		System.out.println("initSearchResult  lat=====" + lat);
		System.out.println("initSearchResult  lng=====" + lng);
		System.out.println("initSearchResult  keyword=====" + keyword);
		System.out.println("initSearchResult  cityId=====" + cityId);
		System.out.println("initSearchResult  page=====" + page);
		System.out.println("initSearchResult  cateId=====" + cateId);
		System.out.println("initSearchResult  distance=====" + distance);
		System.out.println("initSearchResult  areaId=====" + areaId);
		System.out.println("initSearchResult  businessId=====" + businessId);
		System.out.println("initSearchResult  order=====" + order);
		String intelligenceSort = "info_by";
		// The default "info_by" order uses the smart list endpoint. Every other order uses the
		// search endpoint. Later pages come from the same endpoint as the first.
		if(order.equals(intelligenceSort)){
			url = "http://m.deals-api.example/app/api/getSmartInfoList";
		}else{
			url = "http://m.deals-api.example/app/api/getSearchList";
		}
		if(isFirst){
			ProgressableRunnable pr = new ProgressableRunnable() {
				
				@Override
				public void run(ProgressableTask progressTask)
						throws IOException, Exception {
					// Saves the current city and coordinates through Tools before each first-page
					// fetch.
					Tools.saveLatLngCityID(SearchResultGoodsAy.this, cityId, lat, lng);
					// resultList is replaced, so the new adapter built by the handler shows only
					// this query's results.
					resultList = null;
					page = 1;
					resultList = ps.getSearchResultList(SearchResultGoodsAy.this, lat, lng, cityId, keyword, page, cateId, distance, areaId, businessId,order, url, mHandler);
					pageCount = ps.cpage;
					if(resultList != null && resultList.size() > 0){
						Message m = mHandler.obtainMessage();
						m.what = 1;
						m.obj = resultList;
						mHandler.sendMessage(m);
					}else{
						mHandler.sendEmptyMessage(8);
					}
					System.out.println("当前page=====" + page);
				}
				
				@Override
				public void onCancel() {
				}
			};
			
			task = new ProgressableTask(SearchResultGoodsAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
			task.start();
			
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
						// Follows the same paging rule as initNearbySeller. page is shared by both
						// modes, so a first load in either mode restarts paging for the other.
						page ++;						
						if(page <= pageCount){
							System.out.println("当前page=====" + page);
							resultMoreList = null;
							resultMoreList = ps.getSearchResultList(SearchResultGoodsAy.this, lat, lng, cityId, keyword, page, cateId, distance, areaId, businessId, order, url, mHandler);
							// The new page goes to the handler, which appends it to resultList.
							Message m = mHandler.obtainMessage();
							m.what = 1;
							m.obj = resultMoreList;
							mHandler.sendMessage(m);
						}else{
							mHandler.sendEmptyMessage(7);
						}
				}
			}).start();
		}
	}
	
	/**
	 * 开始加载分类数据
	 */
	private void initDish() {
		ProgressableRunnable pr = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {
					dtList = ps.getDishType(SearchResultGoodsAy.this, "http://m.deals-api.example/app/api/getCate", mHandler);
					// A null result sends no message, so the popup stays empty. boolDish is
					// already true, so the fetch is not tried again.
					if(dtList != null){
						mHandler.sendEmptyMessage(2);
					}
			}
			
			@Override
			public void onCancel() {
			}
		};
		task = new ProgressableTask(SearchResultGoodsAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}
	
	/**
	 * 初始化区域和热门店面商圈的数据
	 * @param cityId 城市ID
	 * @param b 当前城市为定位城市时，值为：true，否则值为false
	 */
	private void initAreaAndShopHot(final String cityId, final boolean b) {
		ProgressableRunnable pr = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				// Only stores areaList and sends no message; the area popup reads it the next time
				// it opens.
				areaList = ps.getAreaAndBusiness(SearchResultGoodsAy.this, cityId, b, "http://m.deals-api.example/app/api/getAreaAndHotBusiness", mHandler);
			}
			@Override
			public void onCancel() {
			}
		};
		
		task = new ProgressableTask(SearchResultGoodsAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("---------------------onPause()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("---------------------onRestart()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("---------------------onResume()");
	}

	@Override
	protected void onStart() {
		// Starts the Flurry session; onStop ends it.
		super.onStart();
		/**流量统计*/
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}
	
	@Override
	protected void onStop() {
		/**流量统计*/
		FlurryAgent.onEndSession(this);
		// The session ends before super.onStop, pairing with the start in onStart.
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the four receivers registered in onCreate.
		unDishRegistReceiver();
		unAreaRegistReceiver();
		unBusinessRegistReceiver();
		unSortRegistReceiver();
		super.onDestroy();
	}

}
