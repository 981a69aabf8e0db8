package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock: a square 3x3 grid of points numbered 1 to 9 row by row. The finger joins points
 * by passing over them, each at most once; lifting it reports the joined numbers in order, e.g.
 * "1478", to the OnEndDrawListener and clears the grid.
 */
public class NinePointLineView extends View {

    private static final int NORMAL_COLOR   = 0x88FFFFFF;
    private static final int SELECTED_COLOR = 0xFF3FA9F5;

    private List<Integer>     mSelected = new ArrayList<Integer>();
    private float             mTouchX;
    private float             mTouchY;
    private boolean           mTouching;
    private Paint             mPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnEndDrawListener mOnEndDrawListener;

    public NinePointLineView(Context context) {
        super(context);
        init(context);
    }

    public NinePointLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnEndDrawListener(OnEndDrawListener listener) {
        mOnEndDrawListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float pointX(int index) {
        return (getWidth() - 3 * cell()) / 2 + cell() * (index % 3 + 0.5f);
    }

    private float pointY(int index) {
        return (getHeight() - 3 * cell()) / 2 + cell() * (index / 3 + 0.5f);
    }

    /**
     * Index 0..8 of the point within a quarter cell of (x, y), or -1.
     */
    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - pointX(i), y - pointY(i)) < cell() / 4) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSelected.clear();
                mTouching = true;
                // fall through: the touched point counts as joined
            case MotionEvent.ACTION_MOVE:
                int index = pointAt(mTouchX, mTouchY);
                if (index >= 0 && !mSelected.contains(index)) {
                    mSelected.add(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouching = false;
                if (!mSelected.isEmpty() && mOnEndDrawListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (int i : mSelected) {
                        password.append(i + 1);
                    }
                    mOnEndDrawListener.drawEnd(password.toString());
                }
                mSelected.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mSelected.clear();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() / 6;
        mPaint.setColor(SELECTED_COLOR);
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1);
            int to = mSelected.get(i);
            canvas.drawLine(pointX(from), pointY(from), pointX(to), pointY(to), mPaint);
        }
        if (mTouching && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(pointX(last), pointY(last), mTouchX, mTouchY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mSelected.contains(i) ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(pointX(i), pointY(i), radius, mPaint);
        }
    }

    public interface OnEndDrawListener {
        public void drawEnd(String password);
    }
}
