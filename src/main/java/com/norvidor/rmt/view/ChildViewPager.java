/*
 * Extends ViewPager to intercept every touch itself and detect taps and long presses on top of
 * normal paging. Each press is reported through OnSingleTouchListener as the half of
 * Settings.P_WIDTH where it started. A down records the point and time and starts an 800 ms
 * long-press timer. Moves decide whether the parent may take the gesture, and large ones cancel
 * the timer. An up within 5 px of the down point, within 500 ms, is a tap.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.norvidor.rmt.common.Settings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 改写ViewPager
 */
public class ChildViewPager extends ViewPager {
	
	private Timer mLongTouchTimer;

	/**
	 * The flag is true when the press began left of half of Settings.P_WIDTH.
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch(boolean leftOrRight);
		public void onLongTouch(boolean leftOrRight);

	}

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	OnSingleTouchListener onSingleTouchListener;

	PointF downP = new PointF();
	PointF curP = new PointF();

	long downTime = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always returning true sends every touch to this pager's onTouchEvent, never to the views
		// inside its pages.
		return true;
	}

	public void onSingleTouch(float x) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch((x < Settings.P_WIDTH / 2));
		}
	}

	public void onLongTouch(float x) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onLongTouch((x < Settings.P_WIDTH / 2));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		curP.x = evt.getX();
		curP.y = evt.getY();
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {

			downTime = System.currentTimeMillis();
			downP.x = evt.getX();
			downP.y = evt.getY();
			// 通知其父控件，现在进行的是本控件的操作，不允许拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			startLongTouch();
		}
		if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			int dX = (int) (curP.x - downP.x);
			int dY = (int) (curP.y - downP.y);
			// A move event needs an adapter to have been set.
			int lastIndex = getAdapter().getCount() - 1;

			if (Math.abs(dX) > Math.abs(dY)) {
				// With no page left in the drag's direction, at the first or the last page, the
				// parent may take the drag.
				if (dX > 0 && getCurrentItem() == 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (dX < 0 && getCurrentItem() == lastIndex) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// Drift of up to 100 px along each axis still allows a long press.
			if (Math.abs(dX) > 100 || Math.abs(dY) > 100) {
				cancelLongTouch();
			}
			// A mostly vertical drag is the page's: the page around the pager scrolls or is pulled to refresh.
			if (Math.abs(dY) > Math.abs(dX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}

		}
		if (evt.getAction() == MotionEvent.ACTION_UP) {
			
			cancelLongTouch();
			
			// An up within 5 px of the down point counts as a tap and is consumed whatever its
			// length; only presses up to 500 ms are reported.
			if (curP.x >= downP.x - 5 && curP.x <= downP.x + 5
					&& curP.y >= downP.y - 5 && curP.y <= downP.y + 5) {

				if (System.currentTimeMillis() - downTime <= 500) {
					onSingleTouch(downP.x);
				}
				return true;
			}
		}
		if (evt.getAction() == MotionEvent.ACTION_CANCEL) {
			cancelLongTouch();
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Everything not consumed above gets the pager's normal paging.
		return super.onTouchEvent(evt);
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
	
	private void startLongTouch(){
		// While a timer is pending, a new down does not restart it.
		if (mLongTouchTimer == null) {
			mLongTouchTimer = new Timer();
			mLongTouchTimer.schedule(new TimerTask() {
				public void run() {
					Log.i(">>>>>>>>>>>>>>>>>>", "downP.x");
					// Runs on the Timer's background thread, so the listener's onLongTouch must
					// pass any view work to the UI thread.
					onLongTouch(downP.x);
				}
			}, 800);
		}
		
	}
	
	/**
	 * Called on up, on cancel and on large moves, so a released press never reports a
	 * long touch.
	 */
	private void cancelLongTouch(){
		if (mLongTouchTimer != null) {
			mLongTouchTimer.cancel();
			mLongTouchTimer = null;
		}
	}

}
