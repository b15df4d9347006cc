/*
 * Shows the signed-in user's favourite goods in a list. A tap opens the detail screen, and a long
 * press offers to remove the item. onResume calls initCollections, which sends a signed request on
 * a ProgressableTask and posts message 0 to mHandler, so updateGoodsAdapter rebuilds the list on
 * the UI thread. A long press stores the item's url_md5 in a field and shows a confirm popup. Its
 * confirm button runs initCancelCollection, which posts message 1, and the list is reloaded unless
 * the returned code is -1. Opening a detail also records the item's md5 and the current time in
 * the local history table.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.adapters.CollectionAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.BrowseHistoryGoodsBean;
import com.drarivik.aroundfood.entity.CollectionParams;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollectionAy extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	PublicService ps = PublicService.getInstance();
	/**
	 * Local history store, built with this activity as its context; startShopDetail reads and
	 * writes it.
	 */
	DBOpenHelper db = new DBOpenHelper(this);
	/**
	 * Formats the time saved with each history entry: year-month-day and a 24-hour clock to the
	 * second.
	 */
	@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Null until the first fetch returns a list. It is assigned on the task's thread and read on
	 * the UI thread by the click handlers and updateGoodsAdapter.
	 */
	List<BrowseHistoryGoodsBean> collectionList = null;
	CollectionAdapter bhAdapter = null;
	
	Button back;
	ListView listView;
	TextView showMsg;
	
	ProgressableTask task;
	/**
	 * Set by onItemLongClick before the popup appears and read later by initCancelCollection, so
	 * the delete targets the row that was long-pressed.
	 */
	String url_md5;
	/**
	 * Result of the last cancel request; handler message 1 compares it with -1 to choose between
	 * reloading and showing an error.
	 */
	int errorCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		initViews();
	}
	
	private void initViews() {
		back = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView);
		showMsg = (TextView) findViewById(R.id.show_msg);
		
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks before data has arrived; position indexes collectionList directly because
		// the adapter is built from that same list.
		if (collectionList != null && collectionList.size() > 0) {
			// Only has_detail == 1 opens the detail screen; any other value shows a toast saying
			// the group-buy item has ended.
			if (collectionList.get(position).getHas_detail() == 1) {
				startShopDetail(position);
				
			} else {
				ToastUtil.show(this, "此团购商品已结束活动，不能查看详情");
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (collectionList != null && collectionList.size() > 0) {
			url_md5 = collectionList.get(position).getInfo_url_md5();
			// The back button only serves as the anchor view whose window the popup is shown in.
			showDel(this, back);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void startShopDetail(int position) {
		if (collectionList != null && collectionList.size() > 0) {
			String loc = collectionList.get(position).getInfo_url_md5();
			HistoryMDFive md = new HistoryMDFive();
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			md.setMdFive(loc);
			md.setTime(time);
		    // If the md5 is already in history it is deleted and added again, so the entry carries
		    // the new time; either branch ends with exactly one add.
		    boolean isExist = db.selectByName(md);
		    if (isExist) {
		    	db.delMDFive(md.getMdFive());
		    	db.addHistoryMDFive(md);
		    }else{
		    	db.addHistoryMDFive(md);
		    }
	        
			Intent intent = new Intent();
			// The detail screen receives the item's md5 under the key "url".
			intent.putExtra("url", loc);
			intent.setClass(CollectionAy.this, ShopDetailAy.class);
	    	startActivity(intent);
		}
	}
	
	/**
	 * 是否有收藏
	 */
	private void updateGoodsAdapter() {
		// A null or empty list hides the ListView and shows the message view instead.
		if (collectionList != null && collectionList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			showMsg.setVisibility(View.GONE);
			// A new adapter is created on every reload rather than refreshing the existing one.
			bhAdapter = new CollectionAdapter(this, collectionList);
			listView.setAdapter(bhAdapter);
		} else {
			listView.setVisibility(View.GONE);
			showMsg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Created on the main thread, so messages sent from the background tasks are handled there.
	 * Message 0 means the list loaded; message 1 means a cancel request finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					updateGoodsAdapter();
					break;
				case 1:
					// Any code other than -1 counts as success and triggers a fresh fetch, which
					// in turn posts message 0.
					if (errorCode != -1) {
						initCollections();
					} else {
						ToastUtil.show(CollectionAy.this, getString(R.string.shop_del_error));
					}
					break;
			}
		}
	};
	
	/**
	 * 删除窗口
	 */
	private void showDel(Context context, View parent) {
		View vPW = LayoutInflater.from(context).inflate(R.layout.delete_pop, null, true);
        // Full-screen, focusable popup. Setting a background drawable lets touches outside the
        // content and the back key dismiss it.
        final PopupWindow pw = new PopupWindow(vPW, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pw.dismiss();
			}
		});
        
        // The outer layout also dismisses the popup when tapped, like the cancel button.
        LinearLayout layout = (LinearLayout) vPW.findViewById(R.id.layout);
        TextView appMsg = (TextView) vPW.findViewById(R.id.app_msg);
        Button appUpdate = (Button) vPW.findViewById(R.id.app_update);
        Button appCancel = (Button) vPW.findViewById(R.id.app_cancel);
        
        appMsg.setText(getString(R.string.shop_del_hint));
        appUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Starts the delete in the background before closing; url_md5 was already set by
            	// the long press.
            	initCancelCollection();
            	pw.dismiss();
            }
        });
        appCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (pw != null) pw.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if (pw != null) pw.dismiss();
		    }
		});
        pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * 获取收藏商品列表
	 */
	private void initCollections() {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void onCancel() {
				
			}

			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				// The signature is the account uid, the millisecond time and the secret string
				// concatenated and passed to Tools.encryption. The same time string is sent
				// alongside it in the params.
				String uid_hash = PlatformManager.getInstance().getAccountUid();
				String time = String.valueOf(System.currentTimeMillis());
				String appsecret = "YOUR_APP_SECRET";
				String signature = uid_hash + time + appsecret;
				String sign = Tools.encryption(signature);
				
				CollectionParams coll = new CollectionParams();
				coll.setTime(time);
				coll.setSignature(sign);
				// Message 0 is posted only when the service returns a non-null list, so a failed
				// fetch leaves the screen as it was.
				collectionList = ps.getCollectionList(CollectionAy.this, coll, "http://m.shop.example/app/api/getFavoritesAction", mHandler);
	            if (collectionList != null) mHandler.sendEmptyMessage(0);
			}
		};
		task = new ProgressableTask(CollectionAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}
	
	/**
	 * 删除收藏商品
	 */
	private void initCancelCollection() {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void onCancel() {
				
			}

			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				// Same signature scheme as initCollections; this request also sends uid_hash and
				// the stored url_md5.
				String uid_hash = PlatformManager.getInstance().getAccountUid();
				String time = String.valueOf(System.currentTimeMillis());
				String appsecret = "YOUR_APP_SECRET";
				String signature = uid_hash + time + appsecret;
				String sign = Tools.encryption(signature);
				
				CollectionParams coll = new CollectionParams();
				coll.setUrl_md5(url_md5);
				coll.setTime(time);
				coll.setUid_hash(uid_hash);
				coll.setSignature(sign);
				System.out.println("url_md5==" + url_md5);
				System.out.println("uid_hash==" + uid_hash);
				errorCode = ps.getCollectionErrCode(CollectionAy.this, coll, "http://m.shop.example/app/api/cancelFavoritesAction", mHandler);
				// Posted whatever the result; the handler decides from errorCode.
				mHandler.sendEmptyMessage(1);
			}
		};
		task = new ProgressableTask(CollectionAy.this, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}
	
	@Override
	protected void onResume() {
		// Refetches on every resume, so returning from the detail screen shows the current
		// favourites.
		initCollections();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session; onStop ends it.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
}
