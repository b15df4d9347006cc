/*
 * Lists the goods the user has browsed. On create, a background task reads the stored MD5 keys
 * from the local database and joins them with commas. It passes them to PublicService to fetch the
 * goods, then posts message 0 so the list is bound on the UI thread. Tapping a row re-stamps that
 * key with the current time and opens ShopDetailAy with it. The clean button shows a confirmation
 * popup that drops the history table and reloads. The Flurry session follows onStart and onStop.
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
import com.drarivik.aroundfood.adapters.BrowseHistoryAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.BrowseHistoryGoodsBean;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BrowseHistoryAy extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Button back;										// 返回  
	Button clean;										// 清空
	ListView listView;									// 显示商品列表
	TextView showMsg;									// 提示信息
	ProgressableTask task;
	PublicService ps = PublicService.getInstance();
	/**
	 * Built during field initialization with the activity as context; used both from the task
	 * thread and from UI callbacks.
	 */
	DBOpenHelper db = new DBOpenHelper(this);
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	List<HistoryMDFive> md5List = null;					// 存放浏览历史的key列表
	List<BrowseHistoryGoodsBean> bhList = null;			// 存放浏览历史商品列表
	BrowseHistoryAdapter bhAdapter = null;				// 历史浏览适配器

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				updateGoodsAdapter();
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_history_activity);

		initViews();
		initBrowseHistory();
	}

	private void initViews() {
		back = (Button) findViewById(R.id.back);
		clean = (Button) findViewById(R.id.clean);
		listView = (ListView) findViewById(R.id.listView);
		showMsg = (TextView) findViewById(R.id.show_msg);
		back.setOnClickListener(this);
		clean.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		startShopDetail(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		case R.id.clean: {
			showDel(this, clean);
			if (NetOperation.hasNetwork(this)) {
				Tools.initV5Report(this,
						getString(R.string.action_my_history_clean));
			}
		}
			break;
		default:
			break;
		}
	}

	private void startShopDetail(int position) {	// 开启商家详情页
		// position indexes bhList, which is the same list the adapter was built from.
		if (bhList != null && bhList.size() > 0) {
			String loc = bhList.get(position).getInfo_url_md5();
			HistoryMDFive md = new HistoryMDFive();
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			md.setMdFive(loc);
			md.setTime(time);
			// An existing key is deleted and added again so it carries the new time; either branch
			// leaves one row per key.
			boolean isExist = db.selectByName(md);
			if (isExist) {
				db.delMDFive(md.getMdFive());
				db.addHistoryMDFive(md);
			} else {
				db.addHistoryMDFive(md);
			}

			Intent i = new Intent();
			// The MD5 key, not a web address, is what goes into the "url" extra.
			i.putExtra("url", loc);
			i.setClass(this, ShopDetailAy.class);
			startActivity(i);
		}
	}

	private void updateGoodsAdapter() {
		// An empty list hides the clean button and the list and shows the message view instead.
		if (bhList != null && bhList.size() > 0) {
			bhAdapter = new BrowseHistoryAdapter(this, bhList);
			listView.setAdapter(bhAdapter);
		} else {
			clean.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.GONE);
			showMsg.setVisibility(View.VISIBLE);
		}
	}
	//删除全部浏览信息的时候弹出提示框
	public void showDel(Context context, View parent) {
		// The popup fills the screen and takes focus. The empty BitmapDrawable background lets
		// PopupWindow react to outside touches and the back key.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPW = inflater.inflate(R.layout.delete_pop, null, true);
		final PopupWindow pw = new PopupWindow(vPW,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				pw.dismiss();
			}
		});
		// A click on the popup's root layout dismisses it, as Cancel does.
		final LinearLayout layout = (LinearLayout) vPW.findViewById(R.id.layout);
		TextView appMsg = (TextView) vPW.findViewById(R.id.app_msg);
		final Button appUpdate = (Button) vPW.findViewById(R.id.app_update);
		Button appCancel = (Button) vPW.findViewById(R.id.app_cancel);
		
		appMsg.setText(getString(R.string.delete_all_history_msg));
		appUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops the history table, then reruns initBrowseHistory, which now finds no keys
				// and reloads an empty history.
				db.delBrowseHistoryTable();
				initBrowseHistory();
				pw.dismiss();
			}
		});
		appCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (pw != null)
							pw.dismiss();
					}
				});
		
		layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (pw != null)
						pw.dismiss();
				}
			});
			pw.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}
	
	private void initBrowseHistory() {
		ProgressableRunnable pr = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// Joins the keys in database order: three keys a, b, c become "a,b,c", and a
				// single key gets no comma. With no keys the string stays empty.
				StringBuffer sb = new StringBuffer();

				md5List = db.findMDFive();
				int size = md5List.size();
				System.out.println("size==========" + size);
				if (md5List != null && size > 0) {
					for (int i = 0; i < md5List.size(); i++) {

						String md5 = md5List.get(i).getMdFive();

						if (size == 1) {
							sb.append(md5);
						} else if (size > 1) {
							sb.append(md5);
							if (i != size - 1) {
								sb.append(",");
							}
						}
					}
				
					System.out.println("sb==========" + sb.toString());

				}

				// Runs on the task's thread and stores the result in the shared field that
				// updateGoodsAdapter later reads.
				bhList = ps.getBrowseHistoryList(BrowseHistoryAy.this,
						sb.toString(), "http://api.example/app/api/getHistoryList",
						mHandler);
				
				// Only a non-null result is bound; with null the views keep their current state.
				if (null != bhList) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {

			}
		};

		// The task runs pr in the background; start must come after the runnable is built.
		task = new ProgressableTask(this, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();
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
