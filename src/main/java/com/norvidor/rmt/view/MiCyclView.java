/*
 * A four-way ring control that reports presses and turns. On touch down it measures the finger's
 * angle around the view centre, picks one of four quadrants, shows that quadrant's highlighted
 * background, and starts a timer that reports the quadrant to the long-press listener every 200
 * ms. Moving into another quadrant stops the timer and switches to rotation mode. In that mode
 * angle changes are summed, and each turn past 80 degrees fires the round listener with its
 * direction. Release or cancel stops the timer and restores the idle background.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

public class MiCyclView extends ViewGroup implements View.OnTouchListener {

    /**
     * Codes 0 to 3 match the values dispatchTouchEvent stores in mClickPostion and passes to
     * OnItemLongClickListener.
     */
    public static int POSITION_UP    = 0;
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_DOWN  = 2;
    public static final int POSITION_LEFT  = 3;

    /**
     * Index 0 is the idle image and indexes 1 to 4 are the highlights for positions 0 to 3, so the
     * array needs at least five entries. A touch before setBgList is called dereferences a null
     * array.
     */
    private int[]    mBgResId;                                                // 背景资源
    private int      mPointX    = 0;
    private int      mPointY    = 0;
    /**
     * Whole degrees from -180 to 180, measured from the right of the centre. Screen y grows
     * downward, so up is -90, right 0, down 90 and left ±180.
     */
    private int      mLastDegree;
    /**
     * Angle at the previous rotation step, used as the baseline by getDegreeDiff.
     */
    private int      tempDegree = 0;

    private int      mClickPostion = 0;                                            // 点击位置

    private Timer    timer  = null;

    private boolean  inRound = false;                          					   // 是否在滑动圆环

    /**
     * Turn summed since the last round callback; reset to 0 each time a callback fires.
     */
    private int      mMaxDegree;                                                   // 累计的滑动角度

    private OnRoundListener mOnRoundListener;                                      // 滑动事件

    private OnItemLongClickListener mOnItemLongListener;

    public MiCyclView(Context context) {
        super(context);
    }

    public MiCyclView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre used for all angle maths is recorded here, on each draw.
        mPointX = getWidth() / 2;
        mPointY = getHeight() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 计算角度
     */
    private int computeMigrationAngle(float mCurX, float mCurY) {
        int degree = 0;
        // h is the distance from the centre. At the exact centre it is 0, dx/h is NaN, and the int
        // cast turns NaN into 0.
        float h = (float) Math.sqrt((mCurX - mPointX) * (mCurX - mPointX) + (mCurY - mPointY) * (mCurY - mPointY));
        // acos gives only 0 to 180, so the sign below is taken from y. For example, a touch 10 px
        // right of and 10 px above the centre gives acos(0.707) = 45, which becomes -45.
        degree = (int) (180 * Math.acos((mCurX - mPointX) / h) / Math.PI);
        if (mCurY < mPointY) {
            degree = -degree;
        }
        mLastDegree = degree;
        return degree;
    }

    /**
     * 获取角度差值
     */
    private int getDegreeDiff() {
        // Crossing the ±180 seam, say from 170 to -170, gives -340. Any jump beyond 100 is dropped
        // to 0, so the wrap does not count as a huge turn. The baseline moves either way.
        int degree = mLastDegree - tempDegree;
        tempDegree = mLastDegree;
        if (degree > 100 || degree < -100) {// 差值过大时忽略
            degree = 0;
        }
        return degree;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inRound = false;
                computeMigrationAngle(event.getX(), event.getY());
                // Angles exactly on ±45 or ±135 match no branch, so the position and background
                // stay as they were.
                if (mLastDegree > -135 && mLastDegree < -45) {
                    mClickPostion = 0;
                    this.setBackgroundResource(mBgResId[1]);
                } else if (-45 < mLastDegree && mLastDegree < 45) {
                    mClickPostion = 1;
                    this.setBackgroundResource(mBgResId[2]);
                } else if (45 < mLastDegree && mLastDegree < 135) {
                    mClickPostion = 2;
                    this.setBackgroundResource(mBgResId[3]);
                } else if (135 < mLastDegree || mLastDegree < -135) {
                    mClickPostion = 3;
                    this.setBackgroundResource(mBgResId[4]);
                }

                // Only one timer exists at a time. With delay 0 the listener fires at once and
                // then every 200 ms, on the Timer's background thread rather than the UI thread.
                if (timer == null) {
                    timer = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            if (mOnItemLongListener != null) {
                                mOnItemLongListener.onItemLongClick(mClickPostion);
                            }
                        }
                    };
                    timer.schedule(task, 0, 200);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // tempPost starts at the down position, so a boundary angle that matches no branch
                // counts as not having moved.
                int tempPost = mClickPostion;
                computeMigrationAngle(event.getX(), event.getY());
                if (mLastDegree > -135 && mLastDegree < -45) {
                    tempPost = 0;
                    this.setBackgroundResource(mBgResId[1]);
                } else if (-45 < mLastDegree && mLastDegree < 45) {
                    tempPost = 1;
                    this.setBackgroundResource(mBgResId[2]);
                } else if (45 < mLastDegree && mLastDegree < 135) {
                    tempPost = 2;
                    this.setBackgroundResource(mBgResId[3]);
                } else if (135 < mLastDegree || mLastDegree < -135) {
                    tempPost = 3;
                    this.setBackgroundResource(mBgResId[4]);
                }
                // mClickPostion is not updated during moves, so this compares against the down
                // quadrant. Rotation mode is entered only once per gesture because the timer
                // becomes null here. Setting tempDegree makes the first diff 0.
                if (tempPost != mClickPostion && timer != null) {
                    inRound = true;
                    tempDegree = mLastDegree;
                    mMaxDegree = 0;
                    timer.cancel();
                    timer = null;
                }
                // 如果在滑动圆环
                if (inRound && mOnRoundListener != null) {
                    // Positive diffs mean clockwise on screen. For example, diffs of 30, 30 and 25
                    // sum to 85, which fires onRoundListener(true) and restarts the sum.
                    mMaxDegree += getDegreeDiff();
                    if (mMaxDegree > 80) {
                        mOnRoundListener.onRoundListener(true);
                        mMaxDegree = 0;
                    } else if (mMaxDegree < -80) {
                        mOnRoundListener.onRoundListener(false);
                        mMaxDegree = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inRound = false;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                this.setBackgroundResource(mBgResId[0]);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }


    /**
     * 设置背景资源
     */
    public void setBgList(int[] idList) {
        // The array is stored as given, so later changes to it by the caller show up on the next
        // touch.
        this.mBgResId = idList;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void setOnRoundLister(OnRoundListener lister) {
        mOnRoundListener = lister;
    }

    public void setOnItemLongListener(OnItemLongClickListener lister) {
        mOnItemLongListener = lister;
    }

    public interface OnRoundListener {
        /**
         * isRight is true when the summed angle grew past 80, meaning a clockwise turn on screen.
         */
        void onRoundListener(boolean isRight);
    }

    public interface OnItemLongClickListener {
        /**
         * Receives 0 to 3 as in the POSITION constants, called from the timer thread.
         */
        void onItemLongClick(int postion);
    }

}
