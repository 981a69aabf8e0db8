package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose background darkens while it is pressed.
 */
public class PressDarkTextView extends TextView {

    private static final int PRESS_DARK_COLOR = 0x66000000;

    public PressDarkTextView(Context context) {
        super(context);
    }

    public PressDarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background != null) {
            if (isPressed()) {
                background.setColorFilter(PRESS_DARK_COLOR, PorterDuff.Mode.SRC_ATOP);
            } else {
                background.clearColorFilter();
            }
            invalidate();
        }
    }
}
