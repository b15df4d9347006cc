/*
 * Runs the search screen: a radio group switches the fragment in containerBody between a history
 * tab and a hot tab, and the first tab shown is picked by whether DBOpenHelper returns any saved
 * keywords. Pressing Enter in the text field or tapping the search button, with a network present,
 * goes through saveKeyWord, which stores the keyword with a timestamp and then starts
 * SearchResultGoodsAy carrying it. A Flurry session spans onStart to onStop.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchMainAy extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	RadioGroup mGroup;

	RadioButton rbHistory;

	RadioButton rbHot;

	EditText editSearch;

	Button back;
	Button btnSearch;

	/**
	 * Tab codes passed to loadFragment; onCheckedChanged maps the radio button ids onto them.
	 */
	static final int SEARCH_HISTORY = 1;
	static final int SEARCH_HOT = 2;
	FragmentTransaction mTransaction;
	FragmentManager mManager;
	/**
	 * Fixed-width, zero-padded 24-hour fields, so comparing the time strings as text gives the
	 * same order as comparing the times.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String keyword;
	/**
	 * Built during field initialisation, before onCreate runs, with the activity itself as
	 * context.
	 */
	DBOpenHelper db = new DBOpenHelper(this);
	List<KeyWordsBean> historyList;

	LinearLayout container = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_search_activity);
		// Must be set before initViews, because initViews ends by calling loadFragment, which uses
		// mManager.
		mManager = getSupportFragmentManager();

		initViews();
	}

	private void initViews() {
		back = (Button) findViewById(R.id.back);
		mGroup = (RadioGroup) findViewById(R.id.rg_tab);
		mGroup.setOnCheckedChangeListener(this);
		rbHistory = (RadioButton) findViewById(R.id.history);
		rbHot = (RadioButton) findViewById(R.id.hot);
		container = (LinearLayout) findViewById(R.id.containerBody);

		editSearch = (EditText) findViewById(R.id.edit_search);
		editSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// One Enter press sends both a down and an up event; checking ACTION_DOWN makes it
				// start only one search.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the window token of whichever view has focus.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					if (NetOperation.hasNetwork(SearchMainAy.this)) {
						saveKeyWord();
					} else {
						ToastUtil.show(SearchMainAy.this,
								getString(R.string.no_network));
					}

				}
				// Returning false leaves the key event unconsumed, so the EditText still processes
				// every key as usual.
				return false;
			}
		});

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		back.setOnClickListener(this);

		// Show the history tab when there are saved keywords, otherwise the hot tab
		historyList = db.findKeyWord();
		System.out.println("historyList size===" + historyList.size());
		// With no saved keywords the history tab would be empty, so the hot tab is selected
		// instead.
		if (historyList == null || historyList.size() <= 0) {
			rbHot.setChecked(true);
			loadFragment(SEARCH_HOT);
		} else {
			rbHistory.setChecked(true);
			loadFragment(SEARCH_HISTORY);
		}

	}

	/**
	 * Loads the fragment for the selected tab.
	 * 
	 * @param position
	 */
	private void loadFragment(int position) {
		Fragment mFragment = null;
		switch (position) {
		case SEARCH_HISTORY:
			mFragment = new SearchHistoryFragment();
			break;
		case SEARCH_HOT:
			mFragment = new SearchHotFragment();
			break;
		default:
			break;
		}

		// Each call opens a new transaction, and replace swaps out whatever fragment containerBody
		// holds, so only one tab fragment is shown at a time.
		mTransaction = mManager.beginTransaction();
		mTransaction.replace(R.id.containerBody, mFragment);
		mTransaction.commit();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_search:

			if (NetOperation.hasNetwork(this)) {
				saveKeyWord();
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.history:
			loadFragment(SEARCH_HISTORY);
			break;
		case R.id.hot:
			// Only the hot tab needs the network; the history tab loads without this check.
			if (NetOperation.hasNetwork(this)) {
				loadFragment(SEARCH_HOT);
			} else {
				ToastUtil.show(this, getString(R.string.no_network));
			}
			break;
		}

	}
	/**
	 * Stores the entered search keyword in the database, then opens the search results.
	 */
	private void saveKeyWord() {
		System.out.println("---------------------saveKeyWord-----");
		KeyWordsBean kw = new KeyWordsBean();
		// The text is read at the time of the search, and keyword is also the field that
		// startSearchResult sends on.
		keyword = editSearch.getText().toString();
		String time = dateFormat.format(new Date(System.currentTimeMillis()));
		kw.setName(keyword);
		kw.setTime(time);
		boolean isExist = db.selectByName(kw);
		// Empty input saves nothing and opens no results page.
		if (keyword != null && !keyword.equals("")) {
			// A keyword that already exists is deleted and added again, so its stored time becomes
			// the current one; both branches end in addKeyWord.
			if (isExist) {
				db.del(keyword);
				db.addKeyWord(kw);
			} else {
				db.addKeyWord(kw);
			}

			startSearchResult();
		}
	}
	/**
	 * Opens the search results page.
	 */
	private void startSearchResult(){
		final Intent i = new Intent();
		// The results activity gets the keyword as a string extra under the key "keyword".
		i.putExtra("keyword", keyword);
		i.setClass(SearchMainAy.this, SearchResultGoodsAy.class);
		startActivity(i);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session started here with the API key from resources is ended in onStop, before
		// super.onStop runs.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

}
