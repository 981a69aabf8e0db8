// Replacement for the PullToRefresh library's PullToRefreshBase: a vertical layout around a scrollable view; pulling past its start or end (or setRefreshing) shows a spinner and calls the refresh listener until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final ProgressBar mHeader;
	private final ProgressBar mFooter;
	private final int mTouchSlop;
	private final int mPullDistance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mInitialX;
	private float mInitialY;
	private Mode mPullFrom;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (64 * getResources().getDisplayMetrics().density);
		mHeader = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createIndicator(context);
		addViewInternal(mHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addViewInternal(mFooter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static ProgressBar createIndicator(Context context) {
		ProgressBar bar = new ProgressBar(context);
		bar.setVisibility(View.GONE);
		return bar;
	}

	private void addViewInternal(View child, LayoutParams params) {
		params.gravity = Gravity.CENTER_HORIZONTAL;
		super.addView(child, -1, params);
	}

	// Children given in a layout go into the refreshable view.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		final Mode from = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		showRefreshing(from);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callRefreshListener(from);
			}
		});
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private void showRefreshing(Mode from) {
		mRefreshing = true;
		(from == Mode.PULL_FROM_START ? mHeader : mFooter).setVisibility(View.VISIBLE);
	}

	private void callRefreshListener(Mode from) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	// The side a vertical drag from the down point pulls from, or null: a pull only where no view under the finger scrolls that way.
	private Mode pullDirection(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		if (mRefreshing) {
			return null;
		}
		if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && !canScroll(mRefreshableView, mInitialX, mInitialY, -1)) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && !canScroll(mRefreshableView, mInitialX, mInitialY, 1)) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	// Whether the view, or one inside it under the point (in its parent's coordinates), can scroll that way.
	private static boolean canScroll(View view, float x, float y, int direction) {
		x -= view.getLeft() - ((View) view.getParent()).getScrollX();
		y -= view.getTop() - ((View) view.getParent()).getScrollY();
		if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight() || view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (canScroll(((ViewGroup) view).getChildAt(i), x, y, direction)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPullFrom = null;
			break;
		case MotionEvent.ACTION_MOVE:
			mPullFrom = pullDirection(ev);
			return mPullFrom != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullFrom == null) {
				mPullFrom = pullDirection(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPullFrom != null && Math.abs(ev.getY() - mInitialY) >= mPullDistance && !mRefreshing) {
				showRefreshing(mPullFrom);
				callRefreshListener(mPullFrom);
			}
			mPullFrom = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPullFrom = null;
			break;
		}
		return true;
	}
}
