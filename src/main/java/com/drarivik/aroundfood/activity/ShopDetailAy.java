/*
 * Shows one deal's detail screen: the launching intent supplies a detail key and the stored
 * location, a background ProgressableTask fetches the deal, and message 1 to mHandler fills the
 * views on the UI thread. Adding or cancelling a favorite follows the same path: a signed request
 * runs on a task, stores its result in errorCode and posts message 2 or 3, whose handler sets
 * isCollection and the heart icon. onClick re-reads login status on each tap and sends logged-out
 * users to LoginActivity for favorites, image-text details and buying. The map route, branch list,
 * web detail and share screens get intent extras built from fields that updateShopDetailUI fills.
 * onCreate must call getUrlByIntent before initGoods, because the fetch reads detail and the
 * current coordinates.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.account.ShareInfo;
import com.drarivik.aroundfood.account.ui.LoginActivity;
import com.drarivik.aroundfood.entity.CollectionParams;
import com.drarivik.aroundfood.entity.ShopBean;
import com.drarivik.aroundfood.entity.ShopDetailBean;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

/**
 * 商品详情页
 */
@SuppressLint("HandlerLeak")
public class ShopDetailAy extends Activity implements View.OnClickListener {

	PublicService ps = PublicService.getInstance();
	ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Null until the fetch returns. updateShopDetailUI shows the retry layout while it is null,
	 * and showSharedPopup does nothing.
	 */
	ShopBean shop = null;
	List<ShopDetailBean> sellers = null;
	/**
	 * True when the saved city_id equals the current city id. It gates both the distance label and
	 * opening the route map.
	 */
	boolean isCurrentOrChangCity = false;
	/**
	 * True means the next heart tap adds a favorite, false means it cancels one. It starts true
	 * and is reset from has_favorited once the detail loads.
	 */
	boolean isCollection = true;
	/**
	 * Written by the background favorite task and read by mHandler after message 2 or 3. Only -1
	 * counts as failure.
	 */
	int errorCode = 0;
	int has_favorited = 0;
	String address = null;
	/**
	 * url is the image-text page taken from getInfo_loc. url_md5 identifies the deal in favorite
	 * requests.
	 */
	String url, url_md5;
	String cityId;
	/**
	 * The current coordinates come from the stored location and are sent with the detail request.
	 * The shop coordinates go to the route map. distance is the first branch's geodist.
	 */
	double currentLat, currentLng, shopLat, shopLng, distance;
	/**
	 * detail is the key from the intent, used both for the fetch and for the branch list. seller
	 * is the deal-level seller name.
	 */
	String seller, detail, wapOrderurl;
	String phone;
	protected int mLoginStatus;
	/**
	 * Holds only the most recently started task; each load or favorite call overwrites it.
	 */
	ProgressableTask task;// 进度条

	TextView titleTop, dinner, shopDetailTitle, shopSales,
			shopSupportTheRefund, shopBecomeDueTime, shopTitle, shopAddress,
			shopDistance, shopHours, shopLook, shopInstructions, shopPriceText,
			shopValueText, shopMoreDetail;
	ImageView shopImg, shopFlagImg, shopCollectionImg, shopPhone;// 头像、标识、收藏、拨打电话
	Button shopBuy, goHome;

	RelativeLayout bottomLayout;
	LinearLayout networkLayout, layoutTwo, relativeLayout, shopLookLayout,
			layoutBuyInstructions;
	ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_activity);
		// Runs first so that detail, currentLat and currentLng are set before initGoods reads them
		// in its task.
		getUrlByIntent();
		initView();
		// The views must already be bound here, because the message 1 handler writes into them.
		initGoods();
	}

	private void initView() {
		networkLayout = (LinearLayout) findViewById(R.id.network);
		// The error layout is clickable; tapping it re-runs initGoods as a retry.
		networkLayout.setOnClickListener(this);

		scroll = (ScrollView) findViewById(R.id.scroll);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		goHome = (Button) findViewById(R.id.go_home);
		titleTop = (TextView) findViewById(R.id.title);
		dinner = (TextView) findViewById(R.id.dinner);
		shopImg = (ImageView) findViewById(R.id.shop_img);
		shopFlagImg = (ImageView) findViewById(R.id.shop_flag_img);
		shopCollectionImg = (ImageView) findViewById(R.id.my_collection_img);
		shopDetailTitle = (TextView) findViewById(R.id.shop_detail_title);
		shopSales = (TextView) findViewById(R.id.shop_sales);
		shopSupportTheRefund = (TextView) findViewById(R.id.shop_support_the_refund);
		layoutTwo = (LinearLayout) findViewById(R.id.layout_two);
		shopBecomeDueTime = (TextView) findViewById(R.id.shop_become_due_time);
		relativeLayout = (LinearLayout) findViewById(R.id.relativeLayout);
		shopTitle = (TextView) findViewById(R.id.shop_title);
		shopAddress = (TextView) findViewById(R.id.shop_address);
		shopPhone = (ImageView) findViewById(R.id.shop_phone);
		shopDistance = (TextView) findViewById(R.id.shop_distance);
		shopHours = (TextView) findViewById(R.id.shop_hours);
		shopLookLayout = (LinearLayout) findViewById(R.id.shop_layout_look);
		shopLook = (TextView) findViewById(R.id.shop_look);
		layoutBuyInstructions = (LinearLayout) findViewById(R.id.layout_buy_instructions);
		shopInstructions = (TextView) findViewById(R.id.shop_instructions);
		shopPriceText = (TextView) findViewById(R.id.shop_price_text);
		shopValueText = (TextView) findViewById(R.id.shop_value_text);
		shopMoreDetail = (TextView) findViewById(R.id.shop_more_detail);
		shopBuy = (Button) findViewById(R.id.shop_buy);

		goHome.setOnClickListener(this);
		dinner.setOnClickListener(this);
		shopCollectionImg.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		shopPhone.setOnClickListener(this);
		shopLookLayout.setOnClickListener(this);
		shopMoreDetail.setOnClickListener(this);
		shopBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click so that a login finished in LoginActivity counts on return. A value
		// of 1 means logged in.
		mLoginStatus = PlatformManager.getInstance().getAccountStatus(this);
		switch (v.getId()) {
		case R.id.network:// 网络异常时重新加载
			initGoods();
			break;
		case R.id.go_home:
			finish();
			break;
		case R.id.dinner:
			Tools.initV5Report(this, getString(R.string.action_detail_eat_group));
			showSharedPopup();
			break;
		case R.id.my_collection_img:
			if (mLoginStatus == 1) {
				// The tap adds or cancels based on the last known state. The handler updates
				// isCollection only after the server replies.
				if (isCollection) {
					initAddCollection();
				} else {
					initCancelCollection();
				}
			} else {
				startLogin();
			}
			break;
		case R.id.relativeLayout:// 打开路线
			// Taps do nothing outside the current city, matching the hidden distance label.
			if (isCurrentOrChangCity) {
				startWay(seller, address, shopLat, shopLng);
			}
			break;
		case R.id.shop_phone:// 拨打电话
			Tools.initV5Report(this, getString(R.string.action_detail_seller_phone));
			// With an empty or null phone the tap does nothing.
			if (!TextUtils.isEmpty(phone)) {
				Tools.call(ShopDetailAy.this, Tools.getPhone(phone));
			}
			break;
		case R.id.shop_layout_look:
			Tools.initV5Report(this, getString(R.string.action_detail_seller_all));
			startShopList();
			break;
		case R.id.shop_more_detail:
			Tools.initV5Report(this, getString(R.string.action_detail_more_image_text));
			if (mLoginStatus == 1) {
				startShopMoreDetail();
			} else {
				startLogin();
			}
			break;
		case R.id.shop_buy:
			Tools.initV5Report(this, getString(R.string.action_detail_buy));
			if (mLoginStatus == 1) {
				startShopBuy();
			} else {
				startLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes: 1 means the detail fetch finished, 2 the add-favorite request and 3 the
	 * cancel request. Each posting task sets shop or errorCode before sending.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 商家详情
				updateShopDetailUI();
				break;
			case 2:// 添加收藏
				// On success the heart turns focused and the next tap cancels. On failure the icon
				// and flag go back to "not favorited" so they match the server.
				if (errorCode != -1) {
					isCollection = false;
					shopCollectionImg
							.setImageResource(R.drawable.my_collection_focus_logo);
					ToastUtil.show(ShopDetailAy.this, getString(R.string.shop_collection_success));
				} else {
					isCollection = true;
					shopCollectionImg
							.setImageResource(R.drawable.my_collection_default_logo);
					ToastUtil.show(ShopDetailAy.this, getString(R.string.shop_collection_error));
				}
				break;
			case 3:// 取消收藏
				// The mirror of case 2. On failure the heart stays focused, because the favorite
				// still exists.
				if (errorCode != -1) {
					isCollection = true;
					shopCollectionImg
							.setImageResource(R.drawable.my_collection_default_logo);
					ToastUtil.show(ShopDetailAy.this, getString(R.string.shop_cancel_success));
				} else {
					isCollection = false;
					shopCollectionImg
							.setImageResource(R.drawable.my_collection_focus_logo);
					ToastUtil.show(ShopDetailAy.this, getString(R.string.shop_cancel_error));
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 商家详情
	 */
	private void updateShopDetailUI() {
		// A null shop means the fetch returned nothing, so the retry layout is shown instead of
		// the content.
		if (shop != null) {
			shopAllUI();

			ShopDetailBean shopDetailBean = null;
			// size is the branch count. The first branch supplies title, address, phone, distance
			// and hours, and more than one branch shows the "see all" row.
			int size = shop.getShops().size();
			String spendtime = shop.getInfo_spend_endtime();
			url_md5 = shop.getInfo_url_md5();
			has_favorited = shop.getHas_favorited();
			// A has_favorited of 1 means the user already favorited this deal, so the heart starts
			// focused and a tap cancels.
			if (has_favorited == 1) {
				isCollection = false;
				shopCollectionImg
						.setImageResource(R.drawable.my_collection_focus_logo);
			} else {
				isCollection = true;
				shopCollectionImg
						.setImageResource(R.drawable.my_collection_default_logo);
			}
			String title;
			if (size > 0) {
				shopDetailBean = shop.getShops().get(0);
				title = shopDetailBean.getShopseller();
				address = shopDetailBean.getShopaddress();
				if (size > 1) {
					shopLookLayout.setVisibility(View.VISIBLE);
				} else {
					shopLookLayout.setVisibility(View.GONE);
				}

			} else {
				// With no branches, the deal-level seller and address are used. Phone, distance
				// and hours are not set, so hours are hidden and distance stays at its previous
				// value.
				shopLookLayout.setVisibility(View.GONE);
				title = shop.getInfo_seller();
				address = shop.getInfo_addres();
				spendtime = shop.getInfo_spend_endtime();
			}
			shopLat = shop.getLat();
			shopLng = shop.getLng();
			String website = shop.getInfo_website();
			int flag = shop.getInfo_reservation();
			seller = shop.getInfo_seller();
			wapOrderurl = shop.getWap_orderurl();// 去购买wap链接
			url = shop.getInfo_loc();// 图文详情
			String shopHoursText = null;
			String instructionsText = shop.getInfo_tip();

			if (shopDetailBean != null) {
				phone = shopDetailBean.getShopphone();
				distance = shopDetailBean.getGeodist();
				shopHoursText = shopDetailBean.getOpentime();
			}

			titleTop.setText(seller);
			mImageLoader.displayImage(shop.getInfo_img(), shopImg);
			if (flag == 1) {
				shopFlagImg.setVisibility(View.VISIBLE);
			} else {
				shopFlagImg.setVisibility(View.GONE);
			}
			shopDetailTitle.setText(shop.getInfo_title());
			int support = shop.getIs_refund_supported();
			// -1 hides the refund label. 0 to 3 pick one of four texts. Any other value leaves the
			// label as the layout defines it.
			switch (support) {
			case -1:
				shopSupportTheRefund.setVisibility(View.GONE);
				break;
			case 0:
				shopSupportTheRefund
						.setText(getString(R.string.shop_support_the_refund_0));
				break;
			case 1:
				shopSupportTheRefund
						.setText(getString(R.string.shop_support_the_refund_1));
				break;
			case 2:
				shopSupportTheRefund
						.setText(getString(R.string.shop_support_the_refund_2));
				break;
			case 3:
				shopSupportTheRefund
						.setText(getString(R.string.shop_support_the_refund_3));
				break;
			default:
				break;
			}
			shopSales.setText(shop.getInfo_bought()
					+ getString(R.string.shop_sales));

			// Only an exactly empty string hides the whole expiry row. Otherwise the label prefix
			// is joined to the raw end time.
			if ("".equals(spendtime)) {
				layoutTwo.setVisibility(View.GONE);
			} else {
				shopBecomeDueTime.setText(getString(R.string.shop_spend_endtime)
						+ spendtime);
			}

			shopTitle.setText(title);
			shopAddress.setText(address);

			// Distance is only shown in the current city. For example, a geodist of 850 gets an "
			// m" suffix, 1500 gets " km" after Tools.showDistance formats it, and exactly 0 hides
			// the label.
			if (isCurrentOrChangCity) {
				String strDistance = Tools.showDistance(distance);
				if (!TextUtils.isEmpty(strDistance)) {
					if (distance < 1000) {
						if (distance == 0) {
							shopDistance.setVisibility(View.GONE);
						} else {
							shopDistance.setText(strDistance + " m");
						}
					} else {
						shopDistance.setText(strDistance + " km");
					}
				}
			} else {
				shopDistance.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(shopHoursText)) {
				shopHours.setText(getString(R.string.shop_hours)
						+ shopHoursText);
			} else {
				shopHours.setVisibility(View.GONE);
			}

			// For example, with 3 branches the row reads the "look all" text, then 3, then the
			// seller-unit text.
			shopLook.setText(getString(R.string.shop_look_all) + size
					+ getString(R.string.shop_seller));

			if ("".equals(instructionsText)) {
				layoutBuyInstructions.setVisibility(View.GONE);
			} else {
				shopInstructions.setText(instructionsText);
			}

			shopPriceText.setText(shop.getInfo_price());
			shopValueText.setText("¥ " + shop.getInfo_value());
			// Strike-through is added to the paint's flags. The original value is shown struck out
			// beside the price.
			shopValueText.getPaint().setFlags(shopValueText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// Without a wap order link the button names the deal's website. startShopBuy then
			// falls back to the image-text url.
			if ("".equals(wapOrderurl)) {
				shopBuy.setText(getString(R.string.go) + website
						+ getString(R.string.buy));
			} else {
				shopBuy.setText(getString(R.string.shop_detail_buy));
			}
		} else {
			networkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络视图消失出现所有
	 */
	private void shopAllUI() {
		// Called only after a successful fetch: it reveals the content and bottom bar and hides
		// the error layout.
		scroll.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		networkLayout.setVisibility(View.GONE);
	}

	private void startLogin(){
		startActivity(new Intent(ShopDetailAy.this, LoginActivity.class));
	}
	
	/**
	 * 启动图文详情
	 */
	private void startShopMoreDetail() {
		Intent i = new Intent();
		i.putExtra("url", url);
		i.setClass(ShopDetailAy.this, ShopMoreDetailAy.class);
		startActivity(i);
	}

	/**
	 * 启动去购买
	 */
	private void startShopBuy() {
		Intent i = new Intent();
		// The wap link is preferred. A null or empty one falls back to url. Both open in
		// ShopMoreDetailAy under the extra "url".
		if (wapOrderurl != null && !"".equals(wapOrderurl)) {
			Log.d("buy wapOrderurl==", wapOrderurl);
			i.putExtra("url", wapOrderurl);
		} else {
			i.putExtra("url", url);
			Log.d("buy detail==", url);
		}
		i.setClass(ShopDetailAy.this, ShopMoreDetailAy.class);
		startActivity(i);
	}

	/**
	 * 商家列表
	 */
	void startShopList() {
		Intent i = new Intent();
		// Passes the same detail key used for the fetch, under the extra "url".
		i.putExtra("url", detail);
		i.setClass(this, ShopListAy.class);
		startActivity(i);
	}

	/**
	 * 获取传过来的url
	 */
	private void getUrlByIntent() {
		Bundle intent = getIntent().getExtras();
		// Without extras, detail stays null and the current coordinates stay 0.
		if (intent != null) {
			detail = intent.getString("url");
			currentLat = Double.parseDouble(Tools.getLoctionLat(this));
			currentLng = Double.parseDouble(Tools.getLoctionLng(this));
			System.out.println("Intent url==" + detail);
			System.out.println("Intent currentLat==" + currentLat);
			System.out.println("Intent currentLng==" + currentLng);
		}
		// The stored city id defaults to an empty string when none is saved.
		cityId = Tools.getPreferences(this).getString("city_id", "");
		String firstCityId = Tools.getCurrentCityId(getApplicationContext());
		isCurrentOrChangCity = firstCityId.equals(cityId);
		mLoginStatus = PlatformManager.getInstance().getAccountStatus(this);
	}

	/**
	 * 启动路线
	 * 
	 * @param seller
	 * @param address
	 * @param lat
	 * @param lng
	 */
	private void startWay(String seller, String address, double lat, double lng) {
		System.out.println("shopLat==" + lat);
		System.out.println("shopLng==" + lng);

		Intent i = new Intent();
		// WayShopMapAy receives seller, address, lat and lng as separate extras.
		i.putExtra("seller", seller);
		i.putExtra("address", address);
		i.putExtra("lat", lat);
		i.putExtra("lng", lng);
		i.setClass(this, WayShopMapAy.class);
		startActivity(i);
	}

	/**
	 * 添加收藏
	 */
	private void initAddCollection() {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// The signature input is the account uid hash, the millisecond timestamp and the
				// app secret concatenated, hashed by Tools.encryption. The same timestamp is sent
				// in CollectionParams next to the hash.
				String uid_hash = PlatformManager.getInstance().getAccountUid();
				String time = String.valueOf(System.currentTimeMillis());// 时间
				String appsecret = "YOUR_APP_SECRET";
				String signature = uid_hash + time + appsecret;
				String sign = Tools.encryption(signature);
				CollectionParams coll = new CollectionParams();
				coll.setUrl_md5(url_md5);
				coll.setTime(time);
				coll.setSignature(sign);
				System.out.println("url_md5==" + url_md5);
				System.out.println("uid_hash==" + uid_hash);
				// The result code is stored in the field before message 2 is posted, so the
				// handler reads this request's code.
				errorCode = ps.getCollectionErrCode(ShopDetailAy.this, coll,
						"https://m.shop.example/app/api/addFavoritesAction", mHandler);
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onCancel() {
			}
		};
		// The task shows a progress indicator with these two strings while pr runs off the UI
		// thread.
		task = new ProgressableTask(this, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	/**
	 * 取消收藏
	 */
	private void initCancelCollection() {
		ProgressableRunnable pr = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// Signed the same way as the add request; only the endpoint and the posted message
				// code (3) differ.
				String uid_hash = PlatformManager.getInstance().getAccountUid();
				String time = String.valueOf(System.currentTimeMillis());// 时间
				String appsecret = "YOUR_APP_SECRET";
				String signature = uid_hash + time + appsecret;
				String sign = Tools.encryption(signature);
				CollectionParams coll = new CollectionParams();
				coll.setUrl_md5(url_md5);
				coll.setTime(time);
				coll.setSignature(sign);
				System.out.println("url_md5==" + url_md5);
				System.out.println("uid_hash==" + uid_hash);
				errorCode = ps.getCollectionErrCode(ShopDetailAy.this, coll,
						"https://m.shop.example/app/api/cancelFavoritesAction", mHandler);
				// Posted after errorCode is written, so the handler sees the cancel request's
				// result.
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onCancel() {
			}
		};
		task = new ProgressableTask(this, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	/**
	 * 商家详情
	 */
	private void initGoods() {
		ProgressableRunnable pr = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// Runs on the task's worker. shop is assigned before message 1 is posted, so
				// updateShopDetailUI sees the new value or null.
				shop = ps.getShopDetail(ShopDetailAy.this, detail, currentLat,
						currentLng, "https://m.shop.example/app/api/getdetailinfo", mHandler);
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onCancel() {
			}
		};
		// Called from onCreate and again from each retry tap, each time with a new task.
		task = new ProgressableTask(this, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens here and closes in onStop, so it covers the time the screen
		// is visible.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	private void showSharedPopup(){
		// Before the detail loads, tapping share does nothing.
		if (shop != null) {
		    ShareInfo shareInfo = new ShareInfo();
		    shareInfo.setTitle(shop.getInfo_seller());
		    // The description is the deal name, two spaces, the price and the currency-unit
		    // string.
		    String info = shop.getInfo_name() + "  " + shop.getInfo_price()+ getString(R.string.share_yuan);
			shareInfo.setDesc(info);
			shareInfo.setImage(shop.getInfo_img());
			shareInfo.setURL(shop.getInfo_loc());
			Intent intent = new Intent(this, WXEntryActivity.class);
			Bundle bundle = new Bundle();
			// ShareInfo travels as a Serializable extra under "shareInfo" to WXEntryActivity.
			bundle.putSerializable("shareInfo", shareInfo);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}
}
