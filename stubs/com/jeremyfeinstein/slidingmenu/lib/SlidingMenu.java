// Replacement for the SlidingMenu library's SlidingMenu: a FrameLayout with the content below and the menu panels above it, shown by showMenu or a side swipe, hidden by showContent or a touch beside the panel (no animation, shadow or fade).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mContent;
	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final int mTouchSlop;
	private final int mEdgeWidth;

	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mBehindOffset;
	private float mDownX;
	private float mDownY;
	private View mOpening;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
		mContent = new FrameLayout(context);
		mMenu = createPanel(context);
		mSecondaryMenu = createPanel(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mMenu);
		addView(mSecondaryMenu);
		updatePanels();
	}

	private static FrameLayout createPanel(Context context) {
		FrameLayout panel = new FrameLayout(context);
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		panel.setBackground(a.getDrawable(0));
		a.recycle();
		panel.setClickable(true);
		panel.setVisibility(View.GONE);
		return panel;
	}

	private void updatePanels() {
		mMenu.setLayoutParams(panelParams(mMode == RIGHT));
		mSecondaryMenu.setLayoutParams(panelParams(true));
	}

	private LayoutParams panelParams(boolean right) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, right ? Gravity.RIGHT : Gravity.LEFT);
		if (right) {
			lp.leftMargin = mBehindOffset;
		} else {
			lp.rightMargin = mBehindOffset;
		}
		return lp;
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		mContent.removeAllViews();
		mContent.addView(view, params);
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	public void setMode(int mode) {
		mMode = mode;
		updatePanels();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updatePanels();
	}

	public void setShadowWidth(int pixels) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void showMenu() {
		show(mMenu);
	}

	public void showContent() {
		show(null);
	}

	private void show(View panel) {
		mMenu.setVisibility(panel == mMenu ? View.VISIBLE : View.GONE);
		mSecondaryMenu.setVisibility(panel == mSecondaryMenu ? View.VISIBLE : View.GONE);
	}

	private View shownPanel() {
		if (mMenu.getVisibility() == View.VISIBLE) {
			return mMenu;
		}
		return mSecondaryMenu.getVisibility() == View.VISIBLE ? mSecondaryMenu : null;
	}

	// The panel a horizontal swipe from the down point opens, or null.
	private View panelToOpen(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (shownPanel() != null || mTouchModeAbove == TOUCHMODE_NONE || Math.abs(dx) <= mTouchSlop
				|| Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
			return null;
		}
		boolean fullscreen = mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		if (dx > 0 && mMode != RIGHT && (fullscreen || mDownX <= mEdgeWidth)) {
			return mMenu;
		}
		if (dx < 0 && mMode != LEFT && (fullscreen || mDownX >= getWidth() - mEdgeWidth)) {
			return mMode == RIGHT ? mMenu : mSecondaryMenu;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mOpening = null;
			View shown = shownPanel();
			return shown != null && (mDownX < shown.getLeft() || mDownX > shown.getRight());
		case MotionEvent.ACTION_MOVE:
			mOpening = panelToOpen(ev);
			return mOpening != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mOpening == null) {
				mOpening = panelToOpen(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mOpening != null) {
				show(mOpening);
			} else if (shownPanel() != null) {
				showContent();
			}
			mOpening = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mOpening = null;
			break;
		}
		return true;
	}
}
