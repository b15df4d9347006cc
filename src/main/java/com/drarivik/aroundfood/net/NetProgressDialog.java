/*
 * A ProgressDialog that sends the Back key to an optional listener instead of the dialog's own
 * Back handling. It also offers a no-argument setContentView() that replaces the content with an
 * inflated indeterminate progress layout.
 */
package com.drarivik.aroundfood.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.drarivik.aroundfood.R;

public class NetProgressDialog extends ProgressDialog {
	private Context context;

	private OnBackPressedListener mListener;
	
	public interface OnBackPressedListener{
		public void onBack();
	}
	public NetProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NetProgressDialog(Context context, OnBackPressedListener listener) {
		super(context);
		this.context = context;
		mListener = listener;
	}

	@Override
	public void onBackPressed() {
		if(mListener != null){
			mListener.onBack();
		}
	}

	public void setContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.progressbar_indeterminable, null);
		this.setContentView(view);
	}

}
