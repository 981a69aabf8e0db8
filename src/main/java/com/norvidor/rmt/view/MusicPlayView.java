/*
 * Animates four filled bars like a level meter. The width is split into seven slots and the bars
 * fill slots 0, 2, 4 and 6. Each bar's height is a fraction of the view width that steps by 0.1
 * between its own min and max on every draw. startPlayView runs a timer that messages the handler
 * every 100 ms, and the handler calls refreshView, which invalidates and bumps mRandom. The first
 * bar steps only on draws where mRandom is even, so it moves at half speed. stopPlayView cancels
 * the timer, and the bars hold their heights.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.norvidor.rmt.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayView extends View {

    private Rect       mRect;
    private Paint      mPaint;

    private Timer      mTimer;

    /**
     * Limits are fractions of the view width. Each check runs before the step, so the highest
     * value drawn is the first one at or above the max, which with inexact float sums may be a
     * step past it.
     */
    private float      MAX_ITEM_1  = 0.5f;
    private float      MAX_ITEM_2  = 0.9f;
    private float      MAX_ITEM_3  = 0.7f;
    private float      MAX_ITEM_4  = 0.7f;

    private float      MIN_ITEM_1  = 0.3f;
    private float      MIN_ITEM_2  = 0.3f;
    private float      MIN_ITEM_3  = 0.2f;
    private float      MIN_ITEM_4  = 0.2f;

    private float      item1       = MIN_ITEM_1;
    private float      item2       = MIN_ITEM_2;
    private float      item3       = MIN_ITEM_3;
    /**
     * The fourth bar starts at its max while rising. The first draw therefore flips it down, 0.7
     * to 0.6.
     */
    private float      item4       = MAX_ITEM_4;

    private boolean    addItem1    = true;
    private boolean    addItem2    = true;
    private boolean    addItem3    = true;
    private boolean    addItem4    = true;

    /**
     * Counts refreshes and wraps to 0 at Integer.MAX_VALUE instead of overflowing. Only its parity
     * is used.
     */
    private int        mRandom;
    private int        mItemWith;

    public MusicPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicPlayView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mRect = new Rect();
        mPaint = new Paint();

        mPaint.setColor(getResources().getColor(R.color.m1_bg_red));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer slot width. For example, a width of 70 gives 10, and bars at x 0–10, 20–30,
        // 40–50 and 60–70.
        mItemWith = getWidth() / 7;

        if (getVisibility() == android.view.View.VISIBLE) {
            for (int i = 0; i < 7; i++) {
                if (i % 2 == 0) {
                    if (i == 0) {
                        // Any redraw, not only timer ticks, steps the second to fourth bars. The
                        // first also needs an even mRandom.
                        if (mRandom % 2 == 0) {
                            if (item1 >= MAX_ITEM_1 && addItem1) {
                                addItem1 = false;
                            } else if (item1 <= MIN_ITEM_1 && !addItem1) {
                                addItem1 = true;
                            }

                            if (addItem1) {
                                item1 += 0.1f;
                            } else {
                                item1 -= 0.1f;
                            }
                        }
                        // The bar grows up from the bottom edge. For example, with width 70,
                        // height 100 and item1 0.4, the top is 100 − 28 = 72.
                        mRect.set(i * mItemWith,
                                (getHeight() - (int) (getWidth() * item1)),
                                (i * mItemWith + mItemWith), getHeight());
                    } else if (i == 2) {
                        if (item2 >= MAX_ITEM_2 && addItem2) {
                            addItem2 = false;
                        } else if (item2 <= MIN_ITEM_2 && !addItem2) {
                            addItem2 = true;
                        }

                        if (addItem2) {
                            item2 += 0.1f;
                        } else {
                            item2 -= 0.1f;
                        }

                        mRect.set(i * mItemWith,
                                (getHeight() - (int) (getWidth() * item2)),
                                (i * mItemWith + mItemWith), getHeight());
                    } else if (i == 4) {
                        if (item3 >= MAX_ITEM_3 && addItem3) {
                            addItem3 = false;
                        } else if (item3 <= MIN_ITEM_3 && !addItem3) {
                            addItem3 = true;
                        }

                        if (addItem3) {
                            item3 += 0.1f;
                        } else {
                            item3 -= 0.1f;
                        }

                        mRect.set(i * mItemWith,
                                (getHeight() - (int) (getWidth() * item3)),
                                (i * mItemWith + mItemWith), getHeight());
                    } else if (i == 6) {
                        if (item4 >= MAX_ITEM_4 && addItem4) {
                            addItem4 = false;
                        } else if (item4 <= MIN_ITEM_4 && !addItem4) {
                            addItem4 = true;
                        }

                        if (addItem4) {
                            item4 += 0.1f;
                        } else {
                            item4 -= 0.1f;
                        }

                        mRect.set(i * mItemWith,
                                (getHeight() - (int) (getWidth() * item4)),
                                (i * mItemWith + mItemWith), getHeight());
                    }

                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
    }

    public void refreshView() {// 更新

        invalidate();
        if (mRandom < Integer.MAX_VALUE) {
            mRandom++;
        } else {
            mRandom = 0;
        }
    }

    public void startPlayView() {// 开始播放
        // A single timer with no delay and a 100 ms period. Its task runs on the Timer thread, so
        // it only posts to the handler.
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            };

            mTimer.schedule(task, 0, 100);
        }
    }

    public void stopPlayView() {// 停止播放
        if (mTimer != null) {
            // A cancelled Timer cannot be reused, so it is dropped and startPlayView builds a new
            // one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Created with no Looper argument, it handles messages on the thread that constructs the view,
     * so refreshView runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshView();
        }
    };
}
