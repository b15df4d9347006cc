/*
 * Runs a ProgressableRunnable on its own thread and can show a NetProgressDialog while that work
 * runs. start() opens the dialog first if a message was given, then starts the thread. The thread
 * always closes the dialog when the work ends. Cancelling through the cancel button, dialog cancel
 * or the Back key goes through cancel(). It sets a volatile flag the work can poll, closes the
 * dialog, interrupts the thread and calls the runnable's onCancel. The progress setters are no-ops
 * when no dialog was created.
 */
package com.drarivik.aroundfood.net;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class ProgressableTask implements NetProgressDialog.OnBackPressedListener{
	private final Context mContext;
	private final ProgressableRunnable mTask;

	private CharSequence mMessage;

	private NetProgressDialog mProgressDialog;

	private volatile boolean mIsCancelled;

	private int mCancelID;

	private boolean mShowDialog;

	private int mStyle;

	private Drawable mIndeterminateDrawable;

	private int mTitleID;

	private Thread mTaskThread;

	public ProgressableTask(Context context, ProgressableRunnable task) {
		// -1 for messageID means no dialog is shown; -1 for cancelID means no cancel button.
		this(context, task, -1, -1, -1);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int titleID, int messageID) {
		this(context, task, titleID, messageID, -1);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int titleID, int messageID, int cancelID) {
		this(context, task, titleID, messageID, cancelID, 0);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int titleID, int messageID, int cancelID,
			Drawable indeterminateDrawable) {
		// Style 0 is passed to the int-style constructor, then the drawable is stored so
		// showProgressBar can apply it.
		this(context, task, titleID, messageID, cancelID, 0);
		mIndeterminateDrawable = indeterminateDrawable;
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int titleID, int messageID, int cancelID, int style) {
		this(context, task, titleID, messageID, cancelID, style, new Object[0]);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int titleID, int messageID, int cancelID, Object... args) {
		this(context, task, titleID, messageID, cancelID, 0, args);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int titleID, int messageID, int cancelID, int style, Object... args) {
		mContext = context;
		mStyle = style;
		mTask = task;
		mTitleID = titleID;
		// The message string is built here, at construction. Its presence alone decides whether
		// start() shows a dialog.
		if (messageID != -1) {
			mMessage = context.getString(messageID, args);
			mShowDialog = true;
		} else {
			mShowDialog = false;
		}
		mCancelID = cancelID;
	}

	public void setProgressMax(int max) {
		if (mProgressDialog != null) mProgressDialog.setMax(max);
	}

	public void setProgress(int value) {
		if (mProgressDialog != null) mProgressDialog.setProgress(value);
	}

	public void setMessage(CharSequence message) {
		if (mProgressDialog != null) mProgressDialog.setMessage(message);
	}

	public void start() {
		if (mShowDialog) {
			showProgressBar();
		}

		mTaskThread = new Thread("ProgressableTask") {
			@Override
			public void run() {
				try {
					// Exceptions from the work are only printed. A failure ends the task the same
					// way as success.
					mTask.run(ProgressableTask.this);
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dialog is closed on success, on failure and after cancel. dismiss() only
					// acts while the dialog is still showing.
					dismiss();
				}
			};
		};

		mTaskThread.start();
	}

	public boolean isDone() {
		// False before start(). True once the thread has finished, or as soon as cancel() was
		// called even if the thread is still running.
		return (mTaskThread != null && (!mTaskThread.isAlive() || isCancelled()));
	}

	public boolean isCancelled() {
		return mIsCancelled;
	}

	private void showProgressBar() {
		mProgressDialog = new NetProgressDialog(mContext, this);
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called after show() so the inflated progress layout replaces the dialog's content.
			mProgressDialog.setContentView();

			// The button and the cancel listener are only attached when cancelID > 0. Both route
			// to cancel(), just as Back does through onBack.
			if (mCancelID > 0) {// 需要cancel button显示
				mProgressDialog.setButton(mContext.getText(mCancelID),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								cancel();
							}
						});
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								cancel();
							}
						});
			}
			mProgressDialog.setProgressStyle(mStyle);
			if (mIndeterminateDrawable != null) {
				mProgressDialog.setIndeterminateDrawable(mIndeterminateDrawable);
			}
		}

	public void cancel() {
		// The flag is set first so the work sees it. interrupt() only stops blocking calls that
		// respond to interruption, so long work must check isCancelled().
		mIsCancelled = true;
		dismiss();
		mTaskThread.interrupt();
		mTask.onCancel();
	}

	private void dismiss() {
		// mShowDialog guarantees mProgressDialog was created. Exceptions from dismiss are
		// swallowed.
		if (mShowDialog&&mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	public boolean isProgressDialogShown(){
		return mProgressDialog != null ? 
				mProgressDialog.isShowing() : false;
	}

	@Override
	public void onBack() {
		cancel();
	}
}
