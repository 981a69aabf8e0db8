package com.norvidor.rmt.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener with the same debounce as OnSingleClickListener: an item click less than
 * MIN_CLICK_DELAY_TIME ms after the last passed one is dropped.
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void doOnItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            doOnItemClick(parent, view, position, id);
        }
    }
}
