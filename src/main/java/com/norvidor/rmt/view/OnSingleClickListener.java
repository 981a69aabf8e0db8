package com.norvidor.rmt.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click arriving less than MIN_CLICK_DELAY_TIME ms after the last one
 * it passed on, so a quick double tap runs doOnClick once. The time is per listener instance.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void doOnClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            doOnClick(v);
        }
    }
}
