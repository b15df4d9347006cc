/*
 * Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 has none, and the later
 * versions clash with r7). One child; pulling it down from its top calls onRefresh. While
 * refreshing a bar in the first scheme colour shows at the top.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mDragging;
	private final int mTouchSlop;
	private final float mTrigger;
	private final Paint mPaint = new Paint();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = 64 * getResources().getDisplayMetrics().density;
		mPaint.setColor(0xFF888888);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setColorScheme(int... colorResIds) {
		// Only the first colour resource is read in this stub, unlike the library, whose progress
		// bar cycles through all the given colours.
		mPaint.setColor(getResources().getColor(colorResIds[0]));
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	private View getTarget() {
		return getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		if (getChildCount() > 0) {
			getTarget().measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			getTarget().layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		// For a non-list ViewGroup the stub asks its visible children whether they can scroll up,
		// unlike the library, which asks the target view itself.
		if (target instanceof ViewGroup && !(target instanceof android.widget.AbsListView)) {
			ViewGroup group = (ViewGroup) target;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && ViewCompat.canScrollVertically(child, -1)) {
					return true;
				}
			}
			return false;
		}
		return ViewCompat.canScrollVertically(target, -1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || getChildCount() == 0 || canChildScrollUp()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging && ev.getY() - mDownY > mTrigger) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return mDragging;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			canvas.drawRect(0, 0, getWidth(), 4 * getResources().getDisplayMetrics().density, mPaint);
		}
	}
}
