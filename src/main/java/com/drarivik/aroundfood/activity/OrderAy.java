/*
 * Lists the signed-in account's orders fetched from a remote service, and pull-to-refresh reloads
 * them the same way. initOrders runs a ProgressableTask whose body signs the request, stores the
 * result in orderList and posts message 0 to mHandler. On the UI thread that message fills the
 * list or shows an empty-state view. Tapping an order records its info_url_md5 with the current
 * time in local history, then opens OrderDetailAy with the OrderBean as a serializable extra.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.adapters.OrderAdapter;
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

public class OrderAy extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	Button back, goBtn;
	TextView helpText;
	ListView listView;
	LinearLayout showMsg;
	SwipeRefreshLayout swipeRefreshLayout;
	PublicService ps = PublicService.getInstance();
	DBOpenHelper db = new DBOpenHelper(this);
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String url_md5;
	/**
	 * Written by the task's background body and read on the UI thread after message 0.
	 */
	List<OrderBean> orderList = null;
	OrderAdapter orderAdapter = null;
	int errorCode = 0;
	ProgressableTask task;

	/**
	 * Only what 0 is handled; it shows the list that was just fetched.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateOrderAdapter();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		initViews();
		initOrders();
	}

	private void initViews() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.home_map_text_bg, R.color.home_map_text_bg, R.color.white, R.color.home_map_text_bg);
		back = (Button) findViewById(R.id.back);
		helpText = (TextView) findViewById(R.id.order_help);
		listView = (ListView) findViewById(R.id.listView);
		showMsg = (LinearLayout) findViewById(R.id.show_msg);
		goBtn = (Button) findViewById(R.id.order_go);
		goBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		helpText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored until a non-empty list has loaded.
		if (orderList != null && orderList.size() > 0) {
			startShopDetail(position);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.order_help:
			startActivity(new Intent(this, HelpAy.class));
			break;

		case R.id.order_go:
			startActivity(new Intent(this, MainAy.class));
			break;
		}
	}

	/**
	 * The spinner is stopped only in updateOrderAdapter, and that runs only when the fetch
	 * returned a non-null list.
	 */
	@Override
	public void onRefresh() {
		initOrders();
	}

	private void startShopDetail(int position) {
		if (orderList != null && orderList.size() > 0) {
			// The order's md5 key is recorded in history together with the current time, formatted
			// by dateFormat.
			String loc = orderList.get(position).getInfo_url_md5();
			HistoryMDFive md = new HistoryMDFive();
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			md.setMdFive(loc);
			md.setTime(time);
			boolean isExist = db.selectByName(md);

			if (isExist) {// 存在
				// Deleting the entry and adding it again leaves a single row for this md5,
				// carrying the new time.
				db.delMDFive(md.getMdFive());
				db.addHistoryMDFive(md);
			} else {
				db.addHistoryMDFive(md);
			}

			Intent i = new Intent();
			Bundle bundle = new Bundle();
			// OrderDetailAy receives the whole OrderBean, so it must be Serializable for
			// putSerializable.
			bundle.putSerializable("order", orderList.get(position));
			i.putExtras(bundle);
			i.setClass(this, OrderDetailAy.class);
			startActivity(i);
		}
	}

	private void updateOrderAdapter() {
		// Stopped first, so both the filled and the empty outcome end the refresh animation.
		swipeRefreshLayout.setRefreshing(false);
		if (orderList != null && orderList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			showMsg.setVisibility(View.GONE);
			orderAdapter = new OrderAdapter(this, orderList);
			listView.setAdapter(orderAdapter);
		} else {
			listView.setVisibility(View.GONE);
			showMsg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each call starts a new task and overwrites task; the order list is fetched on the task
	 * rather than on the UI thread.
	 */
	private void initOrders() {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				String uid_hash = PlatformManager.getInstance().getAccountUid();
				String time = String.valueOf(System.currentTimeMillis());
				String appsecret = "APP_SECRET_PLACEHOLDER";
				// The signature is the uid hash, then the millisecond time, then the secret, in
				// that order, passed through Tools.encryption. For example, uid "abc" and time
				// "123" give "abc123" followed by the secret. The same time string is sent with
				// the request.
				String signature = uid_hash + time + appsecret;
				String sign = Tools.encryption(signature);
				CollectionParams coll = new CollectionParams();
				coll.setTime(time);
				coll.setSignature(sign);
				orderList = ps.getOrderList(OrderAy.this, time, sign, "https://orders.example/app/api/getOrderList", mHandler);
				// A null result posts nothing, so the list stays as it was and an active refresh
				// spinner keeps running.
				if (orderList != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		task = new ProgressableTask(OrderAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
