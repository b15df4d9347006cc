/*
 * Shows past search keywords read from the local database and reruns a search when one is tapped.
 * onAttach keeps the host SearchMainAy and opens DBOpenHelper. onCreateView wires the list and
 * adds a footer row that holds a clean button. onActivityCreated loads the keywords on a worker
 * thread and posts message 0, and mHandler then fills the list or shows the empty layout. A tapped
 * keyword opens SearchResultGoodsAy with that keyword under "keyword"; the clean button drops the
 * table and restarts the host.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.drarivik.aroundfood.adapters.SearchHistoryAdapter;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.service.PublicService;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchHistoryFragment extends Fragment implements OnClickListener,OnItemClickListener{
	ListView listView;
	SearchMainAy sma;
	PublicService ps = PublicService.getInstance();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DBOpenHelper db = null;
	List<KeyWordsBean> historyList;
	KeyWordsBean kw;
	LinearLayout noLayout;
	Button clean;
	SearchHistoryAdapter historyAdapter;
	private View mFootView;
	boolean isFirst = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_history_fragment, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initViews(View view){
		listView = (ListView) view.findViewById(R.id.history_listview);
		noLayout = (LinearLayout) view.findViewById(R.id.no_layout);
		listView.setOnItemClickListener(this);
		// sma must already be set by onAttach, which runs before onCreateView, because the footer
		// is inflated from it.
		initLoadMoreView(sma, view);
	}
	
	private void initLoadMoreView(Context context, View view) {
		mFootView = LayoutInflater.from(context).inflate(R.layout.search_footer, null);
		clean = (Button) mFootView.findViewById(R.id.clean);
		clean.setOnClickListener(this);
		// The footer is added before any adapter is set, which older ListView versions require for
		// footers.
		listView.addFooterView(mFootView);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sma = (SearchMainAy) activity;
		db = new DBOpenHelper(sma);
	}

	private void initData() {
		new Thread(new Runnable() {
			public void run() {
				// The database read runs off the main thread, and the result goes back through
				// mHandler so views are touched only on the handler's thread.
				historyList = db.findKeyWord();
				mHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				updateHistroyAdapter();
				break;
			}
		}
	};

	private void updateHistroyAdapter() {
		// With no keywords no adapter is set, so the list shows nothing but the empty layout.
		if(historyList != null && historyList.size() > 0){
			historyAdapter = new SearchHistoryAdapter(sma,historyList);
			listView.setAdapter(historyAdapter);
			noLayout.setVisibility(View.GONE);
		}else{
			noLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer row after the last keyword holds only the clean button
		if (position < historyList.size()) {
			startSearchResult(position);
		}
	}
	
	private void startSearchResult(int position){
		Intent i = new Intent();
		// The keyword's name is what SearchResultGoodsAy receives.
		i.putExtra("keyword",historyList.get(position).getName());
		i.setClass(sma, SearchResultGoodsAy.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clean:
			// After the table is dropped, SearchMainAy is started again so the fragments reload
			// from the empty table, in place of this one.
			db.delTable();
			// A new SearchMainAy is started before this one finishes, so the user lands on the
			// reloaded screen.
			startActivity(new Intent(sma, SearchMainAy.class));
			sma.finish();
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session is opened here and closed in onStop for each visible period.
		FlurryAgent.onStartSession(sma, getString(R.string.flurry_api_key));	
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(sma);
		super.onStop();
	}
}
