package com.norvidor.rmt.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for repeat buttons. Pressing calls doOnLongStart and then doOnLong once; while the
 * finger stays down doOnLong repeats, first after REPEAT_START_DELAY ms and then every
 * REPEAT_INTERVAL ms. Lifting calls doOnLongEnd, a cancelled gesture doCancel. The event is not
 * consumed, so the view still shows its pressed state.
 */
public abstract class OnLongThouchClickListener implements View.OnTouchListener {

    private static final int REPEAT_START_DELAY = 500;
    private static final int REPEAT_INTERVAL    = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View          mTouchView;

    private final Runnable mRepeatRunnable = new Runnable() {

        @Override
        public void run() {
            doOnLong(mTouchView);
            mHandler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public abstract void doOnLongStart(View v);

    public abstract void doOnLongEnd(View v);

    public abstract void doOnLong(View v);

    public abstract void doCancel(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mRepeatRunnable);
                mTouchView = v;
                doOnLongStart(v);
                doOnLong(v);
                mHandler.postDelayed(mRepeatRunnable, REPEAT_START_DELAY);
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mRepeatRunnable);
                doOnLongEnd(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mRepeatRunnable);
                doCancel(v);
                break;
        }
        return false;
    }
}
