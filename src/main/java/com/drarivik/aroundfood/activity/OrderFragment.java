/*
 * Lists the account's orders in a pull-to-refresh list and opens one in OrderDetailAy when it is
 * tapped. A swipe calls initOrders, which runs a ProgressableTask that signs a request with the
 * account uid, a millisecond timestamp and an app secret. The task fetches the list through
 * PublicService and posts message 0 to mHandler. The handler then runs updateOrderAdapter on the
 * thread that created the fragment, which either binds a new OrderAdapter or shows the empty
 * message. Tapping a row first records the order's url key with the current time in the local
 * history table, then starts the detail screen. The background task writes orderList, and the
 * handler and click paths read it.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.adapters.OrderAdapter;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.CollectionParams;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.entity.OrderBean;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderFragment extends Fragment implements OnClickListener, OnItemClickListener, OnRefreshListener {
	/**
	 * Set in onAttach; the host activity must be a MainAy or the cast there throws
	 * ClassCastException.
	 */
	MainAy ma;
	PublicService ps = PublicService.getInstance();
	DBOpenHelper db = null;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	List<OrderBean> orderList = null;
	OrderAdapter orderAdapter = null;
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listView;
	LinearLayout showMsg;
	Button goBtn;
	int errorCode = 0;
	ProgressableTask task;
	String url_md5;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ma = (MainAy) getActivity();
		// The database helper is built from the host activity, so it exists before any view
		// callback uses it.
		db = new DBOpenHelper(ma);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_fragment, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View v) {
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_ly);
		swipeRefreshLayout.setOnRefreshListener(this);
		// The four color resource ids are cycled by the refresh spinner.
		swipeRefreshLayout.setColorScheme(R.color.home_map_text_bg,
				R.color.home_map_text_bg, R.color.white,
				R.color.home_map_text_bg);
		listView = (ListView) v.findViewById(R.id.listView);
		showMsg = (LinearLayout) v.findViewById(R.id.show_msg);
		goBtn = (Button) v.findViewById(R.id.order_go);
		goBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored until a non-empty list has been loaded.
		if (orderList != null && orderList.size() > 0) {
			startShopDetail(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == goBtn) {
			// The go button does not navigate itself; it sends the MENU_GO_HOME broadcast through
			// the host activity.
			Intent intent = new Intent(Constant.MENU_GO_HOME);
			ma.sendBroadcast(intent);
		}
	}

	public void goHelp() {
		ma.startActivity(new Intent(ma,HelpAy.class));
	}

	@Override
	public void onRefresh() {
		initOrders();
	}

	private void startShopDetail(int position) {
		if (orderList != null && orderList.size() > 0) {
			String loc = orderList.get(position).getInfo_url_md5();
			HistoryMDFive md = new HistoryMDFive();
			String time = dateFormat.format(new Date(System
					.currentTimeMillis()));
			md.setMdFive(loc);
			md.setTime(time);
			// When selectByName reports the key as present, the row is deleted by key and added
			// again, so it carries the new time rather than being stored twice.
			boolean isExist = db.selectByName(md);
			if (isExist) {
				db.delMDFive(md.getMdFive());
				db.addHistoryMDFive(md);
			} else {
				db.addHistoryMDFive(md);
			}
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			// The whole OrderBean is passed serialized under "order", the key OrderDetailAy reads
			// back.
			bundle.putSerializable("order", orderList.get(position));
			i.putExtras(bundle);
			i.setClass(ma, OrderDetailAy.class);
			startActivity(i);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				updateOrderAdapter();
				break;
			}
		}

	};

	private void updateOrderAdapter() {
		// The spinner is stopped on every result, including an empty list.
		swipeRefreshLayout.setRefreshing(false);
		if (orderList != null && orderList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			showMsg.setVisibility(View.GONE);
			// Each load builds a fresh adapter from the new list instead of updating the old one.
			orderAdapter = new OrderAdapter(ma, orderList);
			listView.setAdapter(orderAdapter);
		} else {
			listView.setVisibility(View.GONE);
			showMsg.setVisibility(View.VISIBLE);
		}
	}

	public void initOrders() {
		ProgressableRunnable pr = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				String uid_hash = PlatformManager.getInstance().getAccountUid();
				String time = String.valueOf(System.currentTimeMillis());
				String appsecret = "APP_SECRET_PLACEHOLDER";
				// Sign the request with uid, timestamp and app secret
				String signature = uid_hash + time + appsecret;
				String sign = Tools.encryption(signature);
				CollectionParams coll = new CollectionParams();
				coll.setTime(time);
				coll.setSignature(sign);
				// The same time string used in the signature is sent with it, so both come from
				// one moment; mHandler is also handed to the service.
				orderList = ps.getOrderList(ma, time, sign, "https://api.shop.example/app/api/getOrderList",mHandler);
				// A null result posts no message, so updateOrderAdapter does not run for this
				// load.
				if (orderList != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		// The task runs pr with the host activity and two string resource ids, and start begins
		// the work.
		task = new ProgressableTask(ma, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session starts here and is closed in onStop, pairing one session with each
		// visible period.
		FlurryAgent.onStartSession(ma, getString(R.string.flurry_api_key));
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(ma);
		super.onStop();
	}
}
