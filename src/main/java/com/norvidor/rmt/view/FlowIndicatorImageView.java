package com.norvidor.rmt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots for the M1 home pager, which always has two pages (source info and music list).
 */
public class FlowIndicatorImageView extends FlowIndicator {

    private static final int PAGE_COUNT = 2;

    public FlowIndicatorImageView(Context context) {
        super(context);
        setCount(PAGE_COUNT);
    }

    public FlowIndicatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCount(PAGE_COUNT);
    }
}
