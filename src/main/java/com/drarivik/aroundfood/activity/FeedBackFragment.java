/*
 * Feedback form shown inside MainAy. isSend is called from outside: it hides the keyboard, checks
 * the network, validates the content and contact fields, then calls initSend, which posts them on
 * a ProgressableTask. When the service returns a non-null FeedBackBean, message 0 on mHandler runs
 * result() on the UI thread. result() clears the form when err is 0 and otherwise shows the
 * server's message.
 */
package com.drarivik.aroundfood.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.FeedBackBean;
import com.drarivik.aroundfood.net.NetOperation;
import com.drarivik.aroundfood.net.ProgressableRunnable;
import com.drarivik.aroundfood.net.ProgressableTask;
import com.drarivik.aroundfood.service.PublicService;
import com.drarivik.aroundfood.tools.ToastUtil;

import java.io.IOException;

public class FeedBackFragment extends Fragment {
	
	/**
	 * Host activity, assigned in initViews. The cast throws a ClassCastException if the fragment
	 * is attached to any other activity.
	 */
	MainAy ma;
	PublicService ps = PublicService.getInstance();
	
	String content;
	String qq;
	EditText contentEdit;
	EditText qqEdit;
	/**
	 * Written on the task's thread and read by result().
	 */
	FeedBackBean fb;
	ProgressableTask task;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_activity, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View v) {
		// Set during onCreateView, which runs before onStart uses ma for the analytics session.
		ma = (MainAy) getActivity();
		contentEdit = (EditText) v.findViewById(R.id.edit_content);
		qqEdit = (EditText) v.findViewById(R.id.edit_qq);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	   @Override
	   public void handleMessage(Message msg) {
		   switch (msg.what) {
		   		case 0:
		   			result();
		   			break;
		   		default:
		   			break;
		   }
	   }
   };
   
   /**
    * 处理结果
    */
   private void result() {
	   // fb is non-null here because message 0 is only posted after a non-null check.
	   String msg = fb.getMsg();
	   int err = fb.getErr();
	   // err 0 means success: both fields are emptied and their hints restored.
	   if (err == 0) {
		   ToastUtil.show(ma, "反馈成功!");
		   contentEdit.setText("");
		   qqEdit.setText("");
		   contentEdit.setHint(ma.getResources().getString(R.string.feed_back_content));
		   qqEdit.setHint(ma.getResources().getString(R.string.contact_way));
	   } else {
		   ToastUtil.show(ma, msg);
	   }
   }
   
   /**
	 * 关闭键盘
	 */
	public void closeKeyboard() {
	    InputMethodManager im = (InputMethodManager) ma.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (im != null) {
	        // Uses the window token of the host's rightTitleText view.
	        im.hideSoftInputFromWindow(ma.rightTitleText.getApplicationWindowToken(), 0);
	    }
	}
	
	/**
	 * 提交发送意见反馈
	 */
	public void isSend() {
		closeKeyboard();
		// Without a network only a toast is shown and the fields are not read.
		if (NetOperation.hasNetwork(ma)) {
			content = contentEdit.getText().toString();
			qq = qqEdit.getText().toString();

			if (content != null && !"".equals(content)) {
				// Content must be 1 to 200 characters. An empty field or one of 201 characters
				// each shows a toast and returns before sending.
				if (content.length() > 200) {
					ToastUtil.show(ma, "反馈内容过多 请重新进行精简！");
					return;
				}
			} else {
				ToastUtil.show(ma, "反馈内容不能为空！");
				return;
			}
			
			// The contact field is required but its format is not checked.
			if (qq == null || "".equals(qq)) {
				ToastUtil.show(ma, "联系方式不能为空！");
				return;
			}
			
			initSend();
		} else {
			ToastUtil.show(ma, getString(R.string.no_network));
		}
	}
	
	/**
	 * 发送意见反馈，成功后交给result处理
	 */
	private void initSend() {
		ProgressableRunnable pr = new ProgressableRunnable() {

            @Override
            public void onCancel() {
                
            }

            @Override
            public void run(ProgressableTask progressTask)
                    throws IOException, Exception {
            	
            	// content and qq were captured in isSend and are read here on the task's thread.
            	fb = ps.getFeedBackBean(ma,  content, qq, "http://m.shop.example/app/api/feedBack", mHandler);
            	if (fb != null) mHandler.sendEmptyMessage(0);
            }
		};
		task = new ProgressableTask(ma, pr, R.string.app_name, R.string.no_about_group_buy);
		task.start();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(ma, getString(R.string.flurry_api_key));
	}
	
	@Override
	public void onStop() {
	    FlurryAgent.onEndSession(ma);
	    super.onStop();
	}
}
