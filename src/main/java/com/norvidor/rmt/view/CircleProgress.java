package com.norvidor.rmt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvidor.rmt.R;

/**
 * Ring (or pie, when fill is set) showing the main progress out of max, clockwise from 12
 * o'clock over a full circle in the bottom color. Reads the CircleProgressBar attributes like
 * TouchProgress: max, fill, Paint_Width (dp), Paint_Color, Inside_Interval (dp), Paint_BG_Color.
 */
public class CircleProgress extends View {

    private static final int     DEFAULT_MAX_VALUE   = 100;
    private static final int     DEFAULT_PAINT_COLOR = 0xFFFFFFFF;
    private static final int     DEFAULT_PAINT_WIDTH = 10;
    private static final boolean DEFAULT_FILL_MODE   = false;

    private int   mMaxProgress  = DEFAULT_MAX_VALUE;
    private int   mMainProgress;
    private int   mInsideInterval;
    private int   mPaintWidth;
    private Paint mMainPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBottomPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRoundOval    = new RectF();

    public CircleProgress(Context context) {
        super(context);
        init(context, DEFAULT_FILL_MODE, DEFAULT_PAINT_WIDTH, DEFAULT_PAINT_COLOR, 0, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // Same index order as TouchProgress: 0 max, 1 fill, 2 width, 3 color, 4 interval, 5 bottom color.
        mMaxProgress = typeArray.getInteger(0, DEFAULT_MAX_VALUE);
        init(context, typeArray.getBoolean(1, DEFAULT_FILL_MODE), typeArray.getInt(2, DEFAULT_PAINT_WIDTH),
                typeArray.getColor(3, DEFAULT_PAINT_COLOR), typeArray.getInt(4, 0), typeArray.getColor(5, 0));
        typeArray.recycle();
    }

    private void init(Context context, boolean fill, int paintWidthDp, int paintColor, int insideIntervalDp,
            int bottomColor) {
        float density = context.getResources().getDisplayMetrics().density;
        mPaintWidth = fill ? 0 : (int) (paintWidthDp * density + 0.5f);
        mInsideInterval = (int) (insideIntervalDp * density + 0.5f);
        Style style = fill ? Style.FILL : Style.STROKE;
        mMainPaint.setStyle(style);
        mMainPaint.setStrokeWidth(mPaintWidth);
        mMainPaint.setColor(paintColor);
        mBottomPaint.setStyle(style);
        mBottomPaint.setStrokeWidth(mPaintWidth);
        mBottomPaint.setColor(bottomColor);
    }

    public int getMainProgress() {
        return mMainProgress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setMainProgress(int progress) {
        mMainProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = mPaintWidth / 2f + mInsideInterval;
        mRoundOval.set(getPaddingLeft() + inset, getPaddingTop() + inset, w - getPaddingRight() - inset,
                h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean fill = mMainPaint.getStyle() == Style.FILL;
        canvas.drawArc(mRoundOval, 0, 360, fill, mBottomPaint);
        canvas.drawArc(mRoundOval, -90, 360f * mMainProgress / mMaxProgress, fill, mMainPaint);
    }
}
