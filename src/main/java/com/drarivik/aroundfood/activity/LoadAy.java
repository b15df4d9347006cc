/*
 * Splash screen. It shows a bundled logo scaled to screen width and, in parallel, fetches a JSON
 * descriptor and then a remote image on background threads. Each result goes to mHandler so the
 * logo is swapped on the UI thread. After 2000 ms it opens MainAy or CityAy depending on a stored
 * city flag, unless a logo tap has already opened ShopMoreDetailAy with the descriptor's link. The
 * back key is ignored while it shows.
 */
package com.drarivik.aroundfood.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.tools.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAy extends Activity implements View.OnClickListener {
	
	/**
	 * Public static, so other classes can read the value Tools.getDisplay returned at startup.
	 */
	public static String display;
	/**
	 * When true the timed jump opens MainAy; when false it opens CityAy.
	 */
	boolean cityIsFirst;
	
	private Bitmap m_bmpLogo = null;
	private ImageView m_logoView = null;
	
	/**
	 * Message codes: 100 carries the parsed descriptor and 101 the downloaded bitmap.
	 */
	private final int HANDLE_MSG_IMAGEINFO = 100; 
	private final int HANDLE_MSG_IMAGE = 101;
	
	private LinearLayout m_rootLayout = null;
	
	/**
	 * Set by onClick; the delayed runnable checks it so only one navigation happens.
	 */
	private boolean m_bGoWeb = false; // 是否已跳转
	/**
	 * Link from the descriptor; while null or empty, tapping the logo does nothing.
	 */
	private String m_link = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		loadImageInfo();
		display = Tools.getDisplay(this);
		String model_ = android.os.Build.MODEL;
        System.out.println("display==" + display);
        System.out.println("model_==" + model_);
        Tools.initV5Report(this, "open");
        // 是否是第一次进入该城市
        cityIsFirst = Tools.getToCityIsFirst(LoadAy.this);
        
        // Created on the main thread, so the delayed runnable runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {  
            
            @Override    
            public void run() {
            	if (!m_bGoWeb) {
            		if (cityIsFirst) {
            			startActivity(new Intent(LoadAy.this, MainAy.class));
                	} else {
                		startActivity(new Intent(LoadAy.this, CityAy.class));
                	}
                	
                	finish();
            	}
            }
        }, 2000);     
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Frees whichever bitmap is current, the bundled one or the downloaded replacement.
		if (m_bmpLogo != null && !m_bmpLogo.isRecycled()) {
			m_bmpLogo.recycle();
			m_bmpLogo = null;
		}
	}
	
	@Override
	public void onBackPressed() {  
	  // 拦截返回键不做操作
	}
	
	private void initUI() {
		m_rootLayout = new LinearLayout(this);
		m_rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_rootLayout.setLayoutParams(params);
		m_rootLayout.setBackgroundColor(0xFFFF93CF);

		addImageLogo(m_rootLayout);
		
		RelativeLayout bottomLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.logo_bottom, null);
		// Bottom layout follows the logo in the vertical root.
		m_rootLayout.addView(bottomLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setContentView(m_rootLayout);
	}
	
	private void addImageLogo(LinearLayout root) {
		m_bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default);
		m_logoView = new ImageView(this);
		m_logoView.setOnClickListener(this);
		
		BitmapDrawable bd = new BitmapDrawable(getResources(), m_bmpLogo);  
		m_logoView.setBackgroundDrawable(bd);
		
		// 调整大小
		updateLogoImageView(m_bmpLogo);
		
		// Index 0 makes the logo the first child of the vertical layout.
		root.addView(m_logoView, 0);
	}
	
	private void updateLogoImageView(Bitmap bmp) {
		if (bmp != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();  
			int w_screen = dm.widthPixels;  
			// Keeps the aspect ratio: a 640x960 bitmap on a 1080-pixel-wide screen gives
			// 960*1080/640 = 1620. Multiplying before dividing avoids early truncation.
			int imageH = bmp.getHeight() * w_screen / bmp.getWidth();

			ViewGroup.LayoutParams layoutParams = m_logoView.getLayoutParams();

			// On the first call the view is not yet in a layout and has no params, so new ones are
			// made.
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(w_screen, imageH);
			}
			
			layoutParams.width = w_screen;
			layoutParams.height = imageH;
			m_logoView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * 加载图片信息
	 */
	private void loadImageInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlStr = "http://api.picture.example/slide/get_picture.json?ptype=7&num=1";

				try {
					URL url = new URL(urlStr);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					// Both timeouts are 20000 ms.
					urlConn.setConnectTimeout(20000);
					urlConn.setReadTimeout(20000);

					// Only an HTTP 200 response is parsed; otherwise no message is sent and the
					// bundled logo stays.
					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = urlConn.getInputStream();
						// A null encoding means the stream is read as UTF-8.
						String temp = Inputstream2String(is, null);
						is.close();
						// A parse failure lands in the catch below and is only printed.
						JSONObject result = new JSONObject(temp);
			            Message msg = new Message();
			            msg.what = HANDLE_MSG_IMAGEINFO;
			            msg.obj = result;
			            mHandler.sendMessage(msg);
					}
					urlConn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void loadImage(final String imgURL) {
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	try {
		    		URL url =  new URL(imgURL);  
		    		HttpURLConnection conn = (HttpURLConnection) url
		    			.openConnection();
		    		conn.setDoInput(true);
		    		conn.connect();
		    		InputStream inputStream = conn.getInputStream();
		    		// decodeStream returns null for undecodable data; handleImage ignores a null
		    		// bitmap.
		    		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		    		inputStream.close();
		    		conn.disconnect();
		    		
		            Message msg = new Message();
		            msg.what = HANDLE_MSG_IMAGE;
		            msg.obj = bitmap;
		            mHandler.sendMessage(msg);
		    	} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}).start(); 
	}
	
	/**
	 * Both background threads post here, so all view and bitmap changes happen on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_MSG_IMAGEINFO: {
					handleImageInfo(msg);
					break;
				}
				
				case HANDLE_MSG_IMAGE: {
					handleImage(msg);
					break;
				}
			}
		}
	};
	
	private void handleImage(Message msg) {
		if (msg.obj == null) {
			return;
		}
		// The old bitmap is recycled before the reference is replaced, and the view's background
		// is reset right after.
		if (m_bmpLogo != null && !m_bmpLogo.isRecycled()) {
			m_bmpLogo.recycle();
			m_bmpLogo = null;
		}
		
		m_bmpLogo = (Bitmap) msg.obj;
		BitmapDrawable bd = new BitmapDrawable(getResources(), m_bmpLogo);
		m_logoView.setBackgroundDrawable(bd);
		updateLogoImageView(m_bmpLogo);
		// 当前用于开屏图
	}
	
	private void handleImageInfo(Message msg) {
		try {
			JSONObject json = (JSONObject) msg.obj;
			System.out.println("load json=" + json);
			// "error" 0 means success; the first element of "data" supplies the picture URL, title
			// and link. A missing key throws JSONException, which is caught, and nothing is
			// loaded.
			int error = json.getInt("error");

			if (error == 0) {
				JSONArray jsonList = json.getJSONArray("data");
				if (jsonList != null && jsonList.length() > 0) {
					JSONObject data = json.getJSONArray("data").getJSONObject(0);
					String imgUrl = data.getString("picture");
					String title = data.getString("title");
					m_link = data.getString("link");
					
					// Reports an event whose text is a resource string with the title appended.
					Tools.initV5Report(this, getString(R.string.action_load_start_img_title) + title);
					// Image download runs only after the descriptor succeeded; its result arrives
					// as message 101.
					loadImage(imgUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
    
    /**
     * 将InputStream转换成String
     */
    public String Inputstream2String(InputStream in,String encode){
        String line = "";
        try {
          String charset = "utf-8";
          if(encode == null || encode.equals("")) {
            charset = "utf-8";
          }else {
            charset = encode;
          }
          BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
          StringBuffer sb = new StringBuffer();
          while ( (line = reader.readLine()) != null) {
              // Each line gets a trailing newline, so input "a\nb" comes back as "a\nb\n".
              sb.append(line).append("\n");
          }
          line = sb.toString();
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
       return line;
     }

	@Override
	public void onClick(View v) {
		// LinkURL打开网页
		if (!TextUtils.isEmpty(m_link)) {
			m_bGoWeb = true;

			Intent intent = new Intent(LoadAy.this, ShopMoreDetailAy.class);

			Bundle bundle = new Bundle();
			bundle.putString("url", m_link);
			// Also passes this class's toString value under the key "from".
			bundle.putString("from", LoadAy.class.toString());
			intent.putExtras(bundle);

			startActivity(intent);
			// Finishing keeps back navigation from returning to the splash.
			finish();
		}
	}
}
