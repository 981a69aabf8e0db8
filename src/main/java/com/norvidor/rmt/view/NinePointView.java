package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a pattern drawn on NinePointLineView: the points whose numbers (1 to 9)
 * appear in the value are highlighted.
 */
public class NinePointView extends View {

    private static final int NORMAL_COLOR   = 0x88FFFFFF;
    private static final int SELECTED_COLOR = 0xFF3FA9F5;

    private String mValue = "";
    private Paint  mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NinePointView(Context context) {
        super(context);
    }

    public NinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNineValue(String value) {
        mValue = value;
        invalidate();
    }

    public void clearView() {
        mValue = "";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - 3 * cell) / 2;
        float top = (getHeight() - 3 * cell) / 2;
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mValue.indexOf('1' + i) >= 0 ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell / 4, mPaint);
        }
    }
}
