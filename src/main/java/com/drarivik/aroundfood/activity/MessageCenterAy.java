/*
 * Shows the push messages stored in the local database as a list. initData reads them on a worker
 * thread, and mHandler message 1 hands them to the UI thread, where updateMsgAdapter fills the
 * list or shows the empty view. When opened with a taskid extra, the screen waits a second, marks
 * the stored message with that task id as read, and then loads. Tapping an unread message marks it
 * read, and every tap opens a screen chosen by the message's type string. The clean button asks
 * for confirmation in a popup before deleting the whole message table and reloading. A Flurry
 * session is open from onStart until onStop.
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
import com.drarivik.aroundfood.adapters.MessageCenterAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.MessageCenterBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageCenterAy extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener{
    
	Button mback;
	Button mclean;
	ListView mListView;
	MessageCenterAdapter mAdapter;
	/**
	 * Replaced as a whole on each load; initData writes it on a worker thread, and it is read on
	 * the UI thread once message 1 arrives.
	 */
	List<MessageCenterBean> msgList;
	TextView mNoMsg;
	
	PublicService ps = PublicService.getInstance();
	/**
	 * Built when the field is initialised, with the activity as its context, before onCreate runs.
	 */
	DBOpenHelper db = new DBOpenHelper(this);
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	/**
	 * what 1 shows the list that was just loaded, and what 2 starts a fresh load.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateMsgAdapter();
			 break;
			 
			 case 2:
				initData();
			 break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("msg->=======onCreate() ");
		setContentView(R.layout.message_center);
		initView();
		getIntentExtra();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	void getIntentExtra(){
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getInt gives 0 when the key is absent.
			final int taskid = bundle.getInt("taskid");
			System.out.println("taskid=="+ taskid);
			// After a second, mark the pushed message as read in the list as it stands then, and
			// show the list or the empty view
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// This query runs on the UI thread, because postDelayed runs the runnable on
					// mHandler's thread, unlike the worker thread used by initData.
					msgList = db.selectMesssagesList();
					if (msgList != null && msgList.size() >0) {
						for (int i = 0; i < msgList.size(); i++) {
							int mTaskId = msgList.get(i).getTaskid();
							if (taskid == mTaskId) {
								String id = msgList.get(i).getId();
								System.out.println("id==>"+id);
								db.updateReadFlagStatus(id);
								// Only the first message with a matching task id is updated.
								break;
							}
						}
					}
					// Reloads so that the list shows the read flag just changed.
					initData();
				}
			}, 1000);
		}else {
			initData();
		}
	}
	
	void initView(){
		mback = (Button)findViewById(R.id.back);
		mclean = (Button)findViewById(R.id.clean);
		mListView = (ListView)findViewById(R.id.listView);
		mNoMsg = (TextView)findViewById(R.id.no_msg);
		mback.setOnClickListener(this);
		mclean.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	void initData(){
		// The query runs off the UI thread, and the list is handed back through message 1 rather
		// than touching views here.
		new Thread(new Runnable() {
			public void run() {
				msgList = db.selectMesssagesList();
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	void updateMsgAdapter(){
		// An empty or null list shows the no-message text and hides the clean button; nothing in
		// this class makes that button visible again.
		if (msgList != null && msgList.size() > 0) { 
			// A new adapter is built on every load instead of refreshing the old one.
			mAdapter = new MessageCenterAdapter(MessageCenterAy.this, msgList);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
			mNoMsg.setVisibility(View.GONE);
			
			for (int i = 0; i < msgList.size(); i++) {
				MessageCenterBean msg = msgList.get(i);
				System.out.println("id=="+msg.getId());
				System.out.println("type=="+msg.getType());
				System.out.println("title=="+msg.getTitle());
				System.out.println("content=="+msg.getContent());
				System.out.println("readFlag=="+msg.isReadFlag());
				System.out.println("time=="+msg.getTime());
				System.out.println("url=="+msg.getUrl());
				System.out.println("category=="+msg.getCategory());
				System.out.println("taskid=="+msg.getTaskid());
				System.out.println("/n");
			}
			
		}else {
			mListView.setVisibility(View.GONE);
			mNoMsg.setVisibility(View.VISIBLE);
			mclean.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
		 break;
		 
		 case R.id.clean:
			 // The popup does the deleting; the report is sent only when a network is present.
			 showDel(MessageCenterAy.this, mclean);
             if(NetOperation.hasNetwork(this)){
                 Tools.initV5Report(this, getString(R.string.action_my_message_clean));
             }
		 break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against taps before the first load finishes.
		if (msgList != null && msgList.size() > 0) {
			MessageCenterBean msg = msgList.get(position);
			String msgId = String.valueOf(msg.getId());
			String type = msg.getType();
			Intent intent;
			boolean readFlag = msg.isReadFlag();
			// Type "1" opens MainAy, types "2" and "3" go through startHomeOrShopDetail, and "4"
			// opens WorkingLunchAy. An unread message is marked read before the screen opens. Any
			// other type opens nothing but is still reported.
			if (type.equals("1")) {
				if (readFlag) {
					intent = new Intent(this, MainAy.class);
					startActivity(intent);
				}else {
					updateMsgReadStatus(msgId);
					intent = new Intent(this, MainAy.class);
					startActivity(intent);
				}
			} else if (type.equals("2")) {
				if (readFlag) {
					startHomeOrShopDetail(msg);
				}else {
					updateMsgReadStatus(msgId);
					startHomeOrShopDetail(msg);
				}
			} else if (type.equals("3")) {
				if (readFlag) {
					startHomeOrShopDetail(msg);
				}else {
					updateMsgReadStatus(msgId);
					startHomeOrShopDetail(msg);
				}
			} else if(type.equals("4")) {
				if (readFlag) {
					startActivity(new Intent(this,WorkingLunchAy.class));
				}else {
					updateMsgReadStatus(msgId);
					startActivity(new Intent(this,WorkingLunchAy.class));
				}
			} 
            if(NetOperation.hasNetwork(this)){
                Tools.initV5Report(this, getString(R.string.action_my_messages));
            }
		}
	}
	
	/**
	 * onItemClick calls this only for types "2" and "3". Type "2" opens ShopMoreDetailAy and type
	 * "3" opens MainAy, both with CLEAR_TOP, and the message fields go along as extras with flag
	 * set to "push".
	 */
	void startHomeOrShopDetail(MessageCenterBean msg){
		String type = msg.getType();
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("url", msg.getUrl());
		intent.putExtra("category", msg.getCategory());
		intent.putExtra("taskid", msg.getTaskid());
		intent.putExtra("flag", "push");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (type.equals("2")) {
			intent.setClass(this, ShopMoreDetailAy.class);
		}else if (type.equals("3")) {
			intent.setClass(this, MainAy.class);
		}

		startActivity(intent);
	}
	
	void updateMsgReadStatus(String id){
		db.updateReadFlagStatus(id);
	}
	
 	/**
 	 * The popup fills the screen and takes focus. A background drawable is set so that touches
 	 * outside it dismiss it. Confirming deletes every stored message and reloads, while cancel or
 	 * a tap on the surrounding layout only dismisses it.
 	 */
 	public void  showDel(Context context,View parent){	
	    	LayoutInflater inflaterPW = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View vPW = inflaterPW.inflate(R.layout.delete_pop, null, true);
	    	final PopupWindow pw = new PopupWindow(vPW, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true); 
	    	pw.setBackgroundDrawable(new BitmapDrawable());  
	    	pw.setOutsideTouchable(true);
	    	pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					pw.dismiss();
					
				}
			});
	    	LinearLayout layout = (LinearLayout) vPW.findViewById(R.id.layout);
	    	TextView appMsg = (TextView) vPW.findViewById(R.id.app_msg);
	    	Button appUpdate = (Button) vPW.findViewById(R.id.app_update);
	    	Button appCancel = (Button) vPW.findViewById(R.id.app_cancel);
	    	appMsg.setText(getString(R.string.delete_all_msg));
	    	appUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					db.delMessageTable();
					// After the table is deleted the reload finds no messages, so the empty view
					// is shown and the clean button is hidden.
					initData();
					pw.dismiss();
					
				}
			});
	    	appCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(pw!=null) pw.dismiss();
				}
			});
	    	layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(pw!=null) pw.dismiss();
				}
			});
	    	// parent is used only for its window token to attach the popup.
	    	pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	    }
 	

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so the session covers the time the activity is
        // visible.
        FlurryAgent.onStartSession(this,getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
