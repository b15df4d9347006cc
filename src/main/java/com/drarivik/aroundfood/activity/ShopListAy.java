/*
 * Shows the stores belonging to one merchant, fetched for the user's current location, and opens a
 * map for whichever store is tapped. onCreate reads the merchant key from the "url" extra and the
 * saved latitude and longitude. It then wires the views and starts a ProgressableTask whose
 * runnable calls PublicService.getShopDetail. A non-null ShopBean is stored in shop and message 1
 * is posted to mHandler, which builds a ShopDetailAdapter from shop.getShops(). A row tap passes
 * that store's name, address and coordinates to WayShopMapAy.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.adapters.ShopDetailAdapter;
import com.drarivik.aroundfood.entity.ShopBean;
import com.drarivik.aroundfood.entity.ShopDetailBean;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.Tools;

import java.io.IOException;
import java.util.List;

/**
 * 商家列表点击进入查看多个门店详情
 *
 */

@SuppressLint("HandlerLeak")
public class ShopListAy extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Button goHome;
    ListView listView;
    ShopDetailAdapter adapter;
    String url,detail;
    double currentLat,currentLng;
    PublicService ps = PublicService.getInstance();
    /**
     * Written by the fetch runnable before it posts message 1, and read by updateGoodsAdapter when
     * that message arrives.
     */
    ShopBean shop = null;
    ProgressableTask task;
    /**
     * Stays null until the handler fills it, so onItemClick ignores taps made before the data
     * arrives.
     */
    List<ShopDetailBean> sellers = null;
    String phone,seller;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list_activity);
        // Must run before initGoods, because the runnable reads detail, currentLat and currentLng.
        // Without extras, detail stays null and both coordinates stay 0.0.
        getUrlByIntent();
        initView();
        initGoods();
    }
    
    /**
     * 初始化布局
     */
    private void initView() {
        goHome = (Button) findViewById(R.id.go_home);
        listView = (ListView) findViewById(R.id.listView);
        
        goHome.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home: {
                finish();
                break;
            }
            case R.id.shop_phone: {
            	Tools.initV5Report(this, getString( R.string.action_detail_seller_phone));
            	Tools.call(this, Tools.getPhone(phone));
            	break;
            }
            default :
                break;
        }
    }
    
    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper.
     * Message 1 is the only code acted on; any other code that getShopDetail may send to it is
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    updateGoodsAdapter();
                    break;
                default :
                    break;
            }
        }
    };

    private void updateGoodsAdapter() {
        // Each call replaces the adapter with a new one. A null or empty store list leaves the
        // ListView as it was.
        sellers = shop.getShops();
        if (sellers != null && sellers.size() > 0) {
        	adapter = new ShopDetailAdapter(this, sellers);
            listView.setAdapter(adapter);
        }
    }
    
    /**
     * 获取intent传过来的URL和当前位置
     */
    private void getUrlByIntent() {
    	Bundle intent = getIntent().getExtras();
    	if (intent != null) {
    		detail = intent.getString("url");
    		// parseDouble throws NumberFormatException for a non-numeric stored value and
    		// NullPointerException for null, so onCreate fails in either case.
    		currentLat = Double.parseDouble(Tools.getLoctionLat(this));
    		currentLng = Double.parseDouble(Tools.getLoctionLng(this));
    		
    		System.out.println("Intent url==" + detail);
    		System.out.println("Intent currentLat==" + currentLat);
    		System.out.println("Intent currentLng==" + currentLng);
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    	if (sellers != null && sellers.size() > 0) {
    		// The position indexes sellers directly, because the adapter was built from this same
    		// list.
    		ShopDetailBean sb = sellers.get(position);
    		
    		String mSeller = sb.getShopseller();
    		String mAddress = sb.getShopaddress();
    		double mLat = sb.getShopcoordslat();
    		double mLng = sb.getShopcoordslng();
    		
    		startWay(mSeller, mAddress, mLat, mLng);
    	}
    }
    
    /**
     * 查看大地图
     * @param seller 商家名称
     * @param address 商家地址
     * @param lat 纬度
     * @param lng 经度
     */
    private void startWay(String seller, String address, double lat, double lng) {
    	System.out.println("shopLat==" + lat);
    	System.out.println("shopLng==" + lng);
    	// The store goes to the map screen as extras named seller, address, lat and lng, with lat
    	// and lng as doubles.
    	Intent i = new Intent();
    	i.putExtra("seller", seller);
    	i.putExtra("address", address);
    	i.putExtra("lat", lat);
    	i.putExtra("lng", lng);
    	i.setClass(this, WayShopMapAy.class);
    	startActivity(i);
    }

    /**
     * 获取商家列表数据
     */
    private void initGoods() {    	
        ProgressableRunnable pr = new ProgressableRunnable() {

            @Override
            public void run(ProgressableTask progressTask) throws IOException, Exception {
                // The result is assigned before message 1 is sent, so the handler finds it in
                // shop. A null result sends nothing and leaves the list empty. Exceptions are
                // declared so that they propagate to ProgressableTask.
                shop = ps.getShopDetail(ShopListAy.this, detail,currentLat,currentLng, "http://m.shop.example/app/api/getdetailinfo", mHandler);
                if (shop != null) {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        task = new ProgressableTask(this, pr, R.string.app_name, R.string.no_about_group_buy);
        task.start();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Opens the Flurry session that onStop closes, so each visible period of the screen counts
    	// as one session.
    	FlurryAgent.onStartSession(this,getString(R.string.flurry_api_key));
    }
    
    @Override
    protected void onStop() {
    	FlurryAgent.onEndSession(this);
    	super.onStop();
    }
}
