/*
 * Side menu fragment hosted by MainAy, with a tab group (Home, Order, My, Feed), a login header
 * and a city-switch row. Each tab change goes through loadFragment, which asks
 * MainAy.switchNewContent to show the matching content and reports an event through
 * Tools.initV5Report. The Order tab first needs a network connection and an account status of 1;
 * otherwise it shows a toast or the login popup. Marks on the Order and Feed tabs come from the
 * "order" and "feed" preference flags, which are set the first time each tab is chosen. Three
 * broadcast receivers keep the city name, login header and selected tab in sync. They are
 * registered in onActivityCreated and unregistered in onDestroyView. onAttach must run first,
 * because nearly every method uses ma.
 */
package com.drarivik.aroundfood.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.account.SharedPlatform;
import com.drarivik.aroundfood.config.Constant;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.tools.ToastUtil;
import com.drarivik.aroundfood.tools.Tools;

public class SlidingMenuFragment extends BaseLoginFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
    Fragment mFragment = null;
    RadioGroup mRGroup;
    RadioButton mHome, mOrder, mMy, mFeed;
    TextView userNameText, accountNameText, cityNameText;
    RelativeLayout switchCityLayout;
    String cityName;
    /**
     * Cast in onAttach, so a host activity that is not a MainAy fails there with
     * ClassCastException.
     */
    MainAy ma;
    LinearLayout loginLayout;
    ImageView headPortraits;
    SharedPreferences sp = null;
    boolean orderFlag, feedFlag;
    /**
     * Reread at the start of each click or tab change, so a login or logout since the last check
     * is taken into account. Only the value 1 counts as logged in.
     */
    int mLoginStatus;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ma = (MainAy) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_menu_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        loginLayout = (LinearLayout) v.findViewById(R.id.login);
        userNameText = (TextView) v.findViewById(R.id.user_name);
        accountNameText = (TextView) v.findViewById(R.id.account_name);
        headPortraits = (ImageView) v.findViewById(R.id.head_portraits);
        mRGroup = (RadioGroup) v.findViewById(R.id.rg_tab);
        mHome = (RadioButton) v.findViewById(R.id.menu_home);
        mOrder = (RadioButton) v.findViewById(R.id.menu_order);
        mMy = (RadioButton) v.findViewById(R.id.menu_my);
        mFeed = (RadioButton) v.findViewById(R.id.menu_feed);
        switchCityLayout = (RelativeLayout) v.findViewById(R.id.switch_city_layout);
        cityNameText = (TextView) v.findViewById(R.id.city_name);
        
        loginLayout.setOnClickListener(this);
        mRGroup.setOnCheckedChangeListener(this);
        switchCityLayout.setOnClickListener(this);
        
        // Flag 0 only shows marks for flags that are already true and writes nothing, so marks
        // earned earlier reappear each time the view is created.
        initMenuUI(0);
        updateLoginInfo();
    }
    
    /**
     * Flag 1 handles the Order tab and flag 3 the Feed tab; any other value falls to the default
     * case. Each of these cases writes back both flags, changing only its own. For example, with
     * order=false and feed=true, flag 1 calls setNewMenuFlag(ma, true, true) and adds the mark to
     * Order; once order is true, later calls with flag 1 write nothing.
     */
    private void initMenuUI(int flag){
    	sp = Tools.getNewMenuFlagSp(ma);
    	orderFlag = sp.getBoolean("order", false);
    	feedFlag = sp.getBoolean("feed", false);
    	
    	System.out.println("菜单选项order=" + orderFlag);
    	System.out.println("菜单选项feed=" + feedFlag);
    	
    	Drawable nav_up = getResources().getDrawable(R.drawable.home_menu_round_transparent);
    	// setCompoundDrawables draws the drawable at its current bounds, so without this line the
    	// mark would have zero size.
    	nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),  nav_up.getMinimumHeight());
    	
    	switch (flag) {
			case 0:
				if (orderFlag) {
					mOrder.setCompoundDrawables(null, null, nav_up, null);
				}
				if (feedFlag) {
					mFeed.setCompoundDrawables(null, null, nav_up, null);
				}
				break;
			case 1:
				if (!orderFlag) {
					Tools.setNewMenuFlag(ma, true, feedFlag);
					mOrder.setCompoundDrawables(null, null, nav_up, null);
				}
				break;
			case 3:
				if (!feedFlag) {
					Tools.setNewMenuFlag(ma, orderFlag, true);
					mFeed.setCompoundDrawables(null, null, nav_up, null);
				}
				break;
			default:
				break;
		}
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	mLoginStatus = PlatformManager.getInstance().getAccountStatus(getActivity());
        switch (checkedId) {
            case R.id.menu_home : {
                loadFragment(0);
                break;
            }
            case R.id.menu_order: {
            	initMenuUI(1);
            	// With no network only a toast appears and the content is not switched, even
            	// though the Order button is now checked.
            	if (NetOperation.hasNetwork(ma)) {
            		// Any status other than 1, including 2, opens the login popup instead of the
            		// order content.
            		if (mLoginStatus != 1) {
                		showLoginEnterPopup(loginLayout, this);
                	}else {
                		loadFragment(1);
                	}
            	}else {
            		ToastUtil.show(ma, ma.getResources().getString(R.string.no_network));
            	}
                
                break;
            }
            case R.id.menu_my: {
                loadFragment(2);
                break;
            }
            case R.id.menu_feed: {
            	// Unlike Order, the Feed tab loads without a network or login check.
            	initMenuUI(3);
                loadFragment(3);
                break;
            }
            default :
                break;
        }
    }

    @Override
    public void onClick(View v) {
    	mLoginStatus = PlatformManager.getInstance().getAccountStatus(getActivity());
        switch (v.getId()) {
            case R.id.login: {
            	if (mLoginStatus != 1) {
            		showLoginEnterPopup(loginLayout, this);
            	}else {
            		// setChecked on a button that is already checked does not fire
            		// onCheckedChanged, so the My content is loaded directly in that case.
            		// Otherwise checking My triggers onCheckedChanged, which calls
            		// loadFragment(2).
            		if (mMy.isChecked()) {
                		loadFragment(2);
                	}else {
                        mMy.setChecked(true);
                	}
            	}
                break;
            }
            case R.id.switch_city_layout:{
            	ma.startActivity(new Intent(ma, CityAy.class));
            	Tools.initV5Report(ma, getString(R.string.action_menu_switch_city));
            	break;
            }
            default :
                break;
        }
    }
    
    /**
     * Indexes 0, 1 and 2 map to MainAy's HOME, ORDER and ACCOUNT constants, and index 3 is passed
     * through as the literal 3. Any other index does nothing and reports nothing.
     */
    private void loadFragment(int index) {
        switch (index) {
            case 0: {
            	ma.switchNewContent(ma.HOME_FRAGMENT);
            	Tools.initV5Report(ma, getString(R.string.action_menu_home));
                break;
            }
            case 1: {
            	ma.switchNewContent(ma.ORDER_FRAGMENT);
            	Tools.initV5Report(ma, getString(R.string.action_my_order));
                break;
            }
            case 2: {
            	ma.switchNewContent(ma.ACCOUNT_FRAGMENT);
            	Tools.initV5Report(ma, getString(R.string.action_menu_my));
                break;
            }
            case 3: {
            	ma.switchNewContent(3);
            	Tools.initV5Report(ma, getString(R.string.action_setting_feedback));
            	break;
            }
            default :
                break;
        }
    }

    @Override
	protected void updateLoginInfo() {
		int mPlatformType = PlatformManager.getInstance().getPlatformType(getActivity());
		int mLoginStatus = PlatformManager.getInstance().getAccountStatus(getActivity());
		if (mLoginStatus == 1) {
			SharedPlatform platform = PlatformManager.getInstance().getAccount(getActivity(), mPlatformType);
			userNameText.setText("hi ~" + platform.getNikename());
			accountNameText.setVisibility(View.GONE);
			String head = platform.getHead();
			showHead(headPortraits, head, true);
		} else if (mLoginStatus == 2) {
			SharedPlatform platform = PlatformManager.getInstance().getAccount(getActivity(), mPlatformType);
			userNameText.setText("hi ~" + platform.getNikename());
			accountNameText.setVisibility(View.VISIBLE);
			accountNameText.setText(R.string.account_outofdate);
			String head = platform.getHead();
			showHead(headPortraits, head, true);
		} else {
			userNameText.setText(R.string.click_login);
			accountNameText.setVisibility(View.VISIBLE);
			accountNameText.setText(R.string.login_order);
			showHead(headPortraits, null, false);
		}
	}
	//注册城市更改广播
    private void registerSwitchCityBroadCast() {
        IntentFilter filter = new IntentFilter(Constant.MENU_GO_HOME_SWITCH_CITY);
        // The receiver is registered on the host activity, not the fragment, so it must be
        // unregistered through ma as well.
        ma.registerReceiver(mSwitchCityReceiver, filter);
    }
    
    //取消注册广播
    private void unSwitchCityRegistReceiver() {
    	if (mSwitchCityReceiver != null) {
    		 ma.unregisterReceiver(mSwitchCityReceiver);
        }
    }
    
    //注册登录/退出广播
    private void registerLoginOrExitBroadCast() {
        IntentFilter filter = new IntentFilter(Constant.LOGIN_OR_EXIT);
        ma.registerReceiver(mLoginOrExitReceiver, filter);
    }
    
    //取消注册广播
    private void unLoginOrExitRegistReceiver() {
    	if (mLoginOrExitReceiver != null) {
    		 ma.unregisterReceiver(mLoginOrExitReceiver);
        }
    }
    
    //注册菜单广播
    private void registerMenuBroadCast() {
        IntentFilter filter = new IntentFilter(Constant.MENU_GO_HOME);
        ma.registerReceiver(mMenuReceiver, filter);
    }
    
    //取消注册广播
    private void unMenuRegistReceiver() {
    	if (mMenuReceiver != null) {
    		 ma.unregisterReceiver(mMenuReceiver);
        }
    }
    
    private BroadcastReceiver mSwitchCityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The city name is read again from Tools instead of from the intent, so any
                // broadcast with this action refreshes the label.
                cityName = Tools.getCurrentCityName(ma);
                cityNameText.setText(Tools.showCity(ma, cityName));
                System.out.println("侧滑栏通过广播修改成功->" + cityName);
            }
        }
    };
    
    private BroadcastReceiver mLoginOrExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
            	// A broadcast without this extra reads as false, so it is handled as a failed
            	// login.
            	boolean loginresult = intent.getBooleanExtra("loginresult", false);
            	updateLoginInfo();
            	// Only acts when the Order tab is current; otherwise the broadcast just refreshes
            	// the header. A logout while on Order sends the user back to Home.
            	if (mOrder.isChecked()) {
            		if (loginresult) {
            			loadFragment(1);
            		}else {
            			loadFragment(0);
            			mHome.setChecked(true);
            		}
				}
            }
        }
    };
    
    private BroadcastReceiver mMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
            	// Checking Home fires onCheckedChanged, which runs loadFragment(0). If Home is
            	// already checked, no callback fires and the content is not switched.
            	mHome.setChecked(true);
            }
        }
    };
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Registration happens after onAttach, so ma is set. It is paired with the unregistering
    	// in onDestroyView, so each view lifetime registers the three receivers once.
    	registerSwitchCityBroadCast();
    	registerLoginOrExitBroadCast();
    	registerMenuBroadCast();
    	updateLoginInfo();
    }
    
    @Override
    public void onStart() {
    	// Rereads the saved city each time the fragment starts, before the Flurry session opens.
    	cityName = Tools.getCurrentCityName(ma);
        cityNameText.setText(Tools.showCity(ma, cityName));
    	FlurryAgent.onStartSession(ma,getString(R.string.flurry_api_key));
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	FlurryAgent.onEndSession(ma);
    	super.onStop();
    }
    
    /**
     * When flag is anything other than "push", shows the raw cityName extra without Tools.showCity
     * formatting. A missing extra sets the label's text to null.
     */
    private void getIntentExtra() {
        Bundle bundle = ma.getIntent().getExtras();
        if (bundle != null) {
            String flag = bundle.getString("flag");
            if (!"push".equals(flag)) {
                cityName = bundle.getString("cityName");
                cityNameText.setText(cityName);
            }
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	public void onDestroyView() {
    	// Each unregister call matches a registration made in onActivityCreated.
    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    	// registered, so the two methods must stay paired.
    	unSwitchCityRegistReceiver();
    	unLoginOrExitRegistReceiver();
    	unMenuRegistReceiver();
		super.onDestroyView();
	}
    
    /**
     * Public entry point that lets the host refresh the login header from outside the fragment.
     */
    public void onUpdate(){
    	updateLoginInfo();
    }
}
