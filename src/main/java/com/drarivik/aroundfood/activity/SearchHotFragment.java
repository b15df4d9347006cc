/*
 * Shows hot search words for the saved city in a grid and starts a keyword search when one is
 * tapped. initData reads city_id from preferences and runs a ProgressableTask that fetches the
 * words through PublicService and posts message 0, and mHandler then binds a SearchWordHotAdapter.
 * A tap first checks for a network and shows a toast when there is none. With a network, it saves
 * the word in the local keyword history, replacing any existing entry so it gets the new time, and
 * then opens SearchResultGoodsAy with the word.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.SearchWordHotAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.entity.KeyWordsHotBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchHotFragment extends Fragment implements OnItemClickListener{
	GridView gridView;
	SearchMainAy sma;
	PublicService ps = PublicService.getInstance();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DBOpenHelper db = null;
	List<KeyWordsHotBean> wordHotList;
	SearchWordHotAdapter wordHotAdapter;
	ProgressableTask task;
	private String cityId;
	boolean isFirst = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_hot_fragment, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onCreate--------------");
		initData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sma = (SearchMainAy) activity;
		// The host must be a SearchMainAy; the helper is created here so saveKeyWord can use it.
		db = new DBOpenHelper(sma);
	}
	
	private void initViews(View view){
		gridView = (GridView) view.findViewById(R.id.gridView);
		// A transparent selector removes the default highlight drawn on a tapped cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(this);
	}

	private void initData() {
		// With no saved city the id is the empty string, which is still sent to the server.
		cityId = Tools.getPreferences(sma).getString("city_id","");	
		initSearchWordHot();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				updateWordAdapter();
				break;
			}
		}
	};

	private void updateWordAdapter() {
		// A null or empty list leaves the grid as it was; this screen has no empty-state view.
		if(wordHotList != null && wordHotList.size() > 0){
			wordHotAdapter = new SearchWordHotAdapter(sma,wordHotList);
			gridView.setAdapter(wordHotAdapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a network, nothing is saved and no search starts; only the toast appears.
		if(NetOperation.hasNetwork(sma)){
			startSearchResult(position);
		}else{
			ToastUtil.show(sma,getString(R.string.no_network));
		}
	}
	
	private void startSearchResult(int position){
		// The word is written to history before the result screen starts.
		saveKeyWord(position);
		Intent i = new Intent();
		i.putExtra("keyword",wordHotList.get(position).getWord());
		i.setClass(sma, SearchResultGoodsAy.class);
		startActivity(i);
	}
	
	private void saveKeyWord(int position) {
		if (wordHotList != null && wordHotList.size() > 0) {
			KeyWordsBean kw = new KeyWordsBean();
			String keyword = wordHotList.get(position).getWord();
			String time = dateFormat.format(new Date(System
					.currentTimeMillis()));
			kw.setName(keyword);
			kw.setTime(time);
			// The lookup runs before the blank check, but a null or empty word skips any write.
			boolean isExist = db.selectByName(kw);
			if (keyword != null && !keyword.equals("")) {
				// Example: tapping "x" when "x" is already stored deletes it and adds it again,
				// leaving one row with the current time.
				if (isExist) {
					db.del(keyword);
					db.addKeyWord(kw);
				} else {
					db.addKeyWord(kw);
				}
			}
		}
	}
	
	private void initSearchWordHot() {
		ProgressableRunnable pr = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// The fetch runs inside the task's run method, and mHandler is also handed to the
				// service.
				wordHotList = ps.getSearchKeyWordList(sma, cityId,"http://api.shop.example/app/api/getHotSearchWord",mHandler);
				// A null result posts no message, so the grid stays as it was.
				if (wordHotList != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		// The task is given the host activity and two string resource ids, and start begins the
		// fetch.
		task = new ProgressableTask(sma, pr, R.string.app_name,
				R.string.no_about_group_buy);
		task.start();

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop.
		FlurryAgent.onStartSession(sma, getString(R.string.flurry_api_key));	
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(sma);
		super.onStop();
	}
}
