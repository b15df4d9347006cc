/*
 * Shows a web page whose address arrives as the "url" extra, with toolbar buttons to go back, go
 * forward, reload or leave. Every link tap is intercepted: links ending in .apk go to
 * DownloadApkService, tel: links go out as a VIEW intent, and all others load in the same WebView.
 * The chrome client drives the progress bar. On each page title it also swaps the back and forward
 * button backgrounds to match the WebView history. Leaving, through the home button or the system
 * back key, goes through goBack, which can first launch MainAy or CityAy depending on the "from"
 * extra.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.service.DownloadApkService;
import com.drarivik.aroundfood.tools.Tools;

/**
 * 商家列表点击详情
 *
 */

@SuppressLint("SetJavaScriptEnabled")
public class ShopMoreDetailAy extends Activity implements View.OnClickListener {
    private Button goHome, goPrevious, goNext, goRefresht;
    private WebView mWeb;
    private ProgressBar mProgressBar;
    /**
     * Stays null when the activity was started without extras or without a "url" key, and then
     * onCreate loads nothing.
     */
    private String mDataUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_more_detail_activity);
        getUrlByIntent();
        initView();
        // The load has to follow initView, since mWeb is only assigned there.
        if (mDataUrl != null) {
            mWeb.loadUrl(mDataUrl);
        }
    }
    
    /**
     * 初始化布局
     */
    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        goHome = (Button) findViewById(R.id.go_home);
        goPrevious = (Button) findViewById(R.id.go_previous);
        goNext = (Button) findViewById(R.id.go_next);
        goRefresht = (Button) findViewById(R.id.go_refresht);
        
        goHome.setOnClickListener(this);
        goPrevious.setOnClickListener(this);
        goNext.setOnClickListener(this);
        goRefresht.setOnClickListener(this);
        
        mWeb = (WebView) findViewById(R.id.webView);
        mWeb.setFocusableInTouchMode(true);
        mWeb.getSettings().setUseWideViewPort(true);
        mWeb.getSettings().setLoadWithOverviewMode(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        // Every load, including reload, fetches from the network instead of using the WebView
        // cache.
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	System.out.println("WebView UrlLoading===" + url);
                if (url.endsWith(".apk")) {
                    downApk(url);
                } else if (url.startsWith("tel:")) {
                	Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                	startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden only at exactly 100, so at 99 it is still visible.
                int i = (progress == 100) ? View.GONE : View.VISIBLE;
                mProgressBar.setVisibility(i);
                mProgressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            	System.out.println("webview===title===" + title);
            	System.out.println("onReceivedTitle mWeb.canGoBack()==" + mWeb.canGoBack());
            	System.out.println("onReceivedTitle mWeb.canGoForward()==" + mWeb.canGoForward());
                // Button state is refreshed when a page reports its title. Each button switches
                // between two backgrounds, depending on whether the WebView has history in that
                // direction.
                if (mWeb.canGoBack()) {
                    goPrevious.setBackgroundResource(R.drawable.black_back_selector);
                } else {
                    goPrevious.setBackgroundResource(R.drawable.back_black_bg);
                }
                if (mWeb.canGoForward()) {
                    goNext.setBackgroundResource(R.drawable.next_selector);
                } else {
                    goNext.setBackgroundResource(R.drawable.go_next_bg);
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home: {
                // The home button leaves the screen through goBack, unlike the previous button,
                // which steps back in the WebView history.
                goBack();
                break;
            }
            case R.id.go_previous: {
                mWeb.goBack();
                break;
            }
            case R.id.go_next: {
                mWeb.goForward();
                break;
            }
            case R.id.go_refresht: {
                mWeb.reload();
                break;
            }
            default :
                break;
        }
    }
    
    /**
     * 获取url
     * @return url
     */
    private String getUrlByIntent() {
    	Bundle intent = getIntent().getExtras();
    	if (intent != null) {
    		mDataUrl = intent.getString("url");
    		System.out.println("url======" + mDataUrl);
    	}
    	// Returns the same value it stores in mDataUrl, which is null when no URL was supplied.
    	return mDataUrl;
    }
    
    /**
     * 返回到上级页面
     */
    private void goBack() { 
    	Bundle bundle = getIntent().getExtras(); 
        if (bundle != null) { 
        	String from = bundle.getString("from");
        	// Class.toString() gives "class " followed by the full name, for example "class
        	// com.drarivik.aroundfood.activity.LoadAy", so the caller must have put that exact
        	// form into "from".
        	if (LoadAy.class.toString().equals(from)) {
        		// A true result from getToCityIsFirst opens MainAy and a false result opens
        		// CityAy, and either one is started before this screen finishes.
        		if (Tools.getToCityIsFirst(this)) {
        			startActivity(new Intent(this, MainAy.class));
        		} else {
        			startActivity(new Intent(this, CityAy.class));
        		}
        	}
        } 
        // Runs on every path, so the screen always closes, whether or not a next screen was
        // launched.
        finish();
    }
    
    /**
     * 下载apk
     * @param url
     */
    private void downApk(String url) {
        Intent intent = new Intent();
        intent.setClass(this, DownloadApkService.class);
        // The service receives the link under the "url" extra.
        intent.putExtra("url", url);
        startService(intent);
    }
    
    @Override
    public void onBackPressed() {
        // Because back is overridden, the system back key leaves the screen instead of stepping
        // back in the web history, and it follows the same "from" logic as the home button.
        goBack();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	FlurryAgent.onStartSession(this,getString(R.string.flurry_api_key));
    }
    
    @Override
    protected void onStop() {
    	FlurryAgent.onEndSession(this);
    	super.onStop();
    }
   
}
