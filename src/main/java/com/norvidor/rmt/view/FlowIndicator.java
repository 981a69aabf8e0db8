package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of count page dots, centred, with the selected page's dot highlighted.
 */
public class FlowIndicator extends View {

    private static final int NORMAL_COLOR   = 0x66FFFFFF;
    private static final int SELECTED_COLOR = Color.WHITE;

    private int   mCount;
    private int   mSelection;
    private float mRadius;
    private float mSpace;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowIndicator(Context context) {
        super(context);
        init(context);
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    public void setCount(int count) {
        mCount = count;
        if (mSelection >= count) {
            mSelection = 0;
        }
        // The measured width follows the count.
        requestLayout();
        invalidate();
    }

    public void setSeletion(int index) {
        mSelection = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelection ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpace;
        }
    }
}
