/*
 * Turns touches on a round four-way menu into item positions 0 to 3 (up, right, down, left), based
 * on the angle of the press around the view's centre. The view is its own touch, click and
 * long-click listener. On press, onTouch picks the position and swaps in a pressed background; on
 * release it restores the idle one. The later click or long-click callback then reports the stored
 * position. The centre comes from onDraw and the backgrounds from setBgList.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class BLMenuView extends ViewGroup implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

    private int[] mBgResId;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	private int mPointX = 0;
	private int mPointY = 0;
	
	/**
	 * Holds -1 only until the first press. Every angle falls in one of the four ranges in onTouch,
	 * so after that it always holds 0 to 3, and release does not reset it.
	 */
	private int mClickPostion = -1;
	private int mLastDegree;

	public static int POSITION_UP = 0;
	public static final int POSITION_RIGHT = 1;
	public static final int POSITION_DOWN = 2;
	public static final int POSITION_LEFT = 3;
	private OnItemLongClickListener mOnItemLongClick;

	public interface OnRoundListener {
		public void onRoundListener(boolean ccw_cw);
	}

	public interface OnItemLongClickListener {
		public void onItemLongClick(int position);
	}

	public BLMenuView(Context context) {
		super(context);
		setListeners();
	}

	public BLMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setListeners();
	}
	
	/**
	 * Returns the whole-degree angle from the centre to the touch, from -180 to 180, with screen y
	 * pointing down: acos gives 0 to 180, and the sign is flipped for points above the centre. A
	 * touch straight above gives acos(0) = 90, negated to -90, which is position 0 (up). A touch
	 * exactly on the centre makes 0/0, and the NaN casts to 0, so it counts as right.
	 */
	private int computeMigrationAngle(float nowX, float nowY) {
        float r = (float) Math.sqrt((nowX - mPointX) * (nowX - mPointX) + (nowY - mPointY) * (nowY - mPointY));
        int angle = (int) (Math.acos((nowX - mPointX) / r) * 180 / Math.PI);
        mLastDegree = nowY < mPointY ? -angle : angle;
        return mLastDegree;
    }
	protected void setListeners() {
		setOnTouchListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDegree = computeMigrationAngle(event.getX(), event.getY());
			// Index 0 of mBgResId is the idle background and indexes 1..4 the pressed ones, so
			// setBgList needs at least five entries before the first touch. Angles exactly on ±45
			// or ±135 go to the branch whose range starts at that angle.
			if(-135 <= mLastDegree && mLastDegree < -45 ){
				mClickPostion = 0;
				// Position p always uses background mBgResId[p + 1], leaving index 0 for the
				// released state.
				this.setBackgroundResource(mBgResId[0+1]);
			}else if(-45 <= mLastDegree && mLastDegree < 45){
				mClickPostion = 1;
				this.setBackgroundResource(mBgResId[1+1]);
			}else if(45 <= mLastDegree && mLastDegree < 135){
				mClickPostion = 2;
				this.setBackgroundResource(mBgResId[2+1]);
			}else if(135 <= mLastDegree || mLastDegree < -135 ){
				mClickPostion = 3;
				this.setBackgroundResource(mBgResId[3+1]);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.setBackgroundResource(mBgResId[0]);
			break;
		}
		// Returning false leaves the event to the view's own handling, which later fires onClick
		// or onLongClick with the position chosen here.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	public void onClick(View v) {
		if(mClickPostion != -1 && onItemClickListener != null){
			// Parent and view are passed as null and the position doubles as the id, so listeners
			// must only read the position arguments.
			onItemClickListener.onItemClick(null, null, mClickPostion, mClickPostion);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre is recomputed on every draw, so a size change is picked up before the next
		// press.
		mPointX = this.getWidth()/2;
		mPointY = this.getHeight()/2;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClick = listener;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true after a handled long press stops the same press from also firing onClick.
		if (mOnItemLongClick != null && mClickPostion != -1) {
			mOnItemLongClick.onItemLongClick(mClickPostion);
		}
		return mOnItemLongClick != null && mClickPostion != -1;
	}

    public void setBgList(int[] mBgResIdList) {
        this.mBgResId = mBgResIdList;
    }
}
