/*
 * Gallery that ignores fling gestures.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {
    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 禁用快速滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Returning false without calling super means no fling scroll is started here.
        return false;
    }
}
