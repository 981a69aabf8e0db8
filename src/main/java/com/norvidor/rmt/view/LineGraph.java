package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart of one Line. Points are spread evenly across the width in list order, from 0 at
 * the bottom to the largest value at the top, each named underneath. A tap selects the nearest
 * point, shows its value and reports it. addLine replaces the line shown, as in ScaleView.
 */
public class LineGraph extends View {

    private static final int DEFAULT_LINE_COLOR = 0xFF3FA9F5;

    private ArrayList<Line>        mLines         = new ArrayList<Line>();
    private int                    mLineToFill    = -1;
    private String                 mUnit;
    private boolean                mDrawVScale    = true;
    private int                    mSubValue      = -1;
    private int                    mSelectedLine  = -1;
    private int                    mSelectedPoint = -1;
    private OnPointClickedListener mListener;

    private Paint                  mPaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int                    mPadding;
    private int                    mScaleWidth;
    private int                    mTextSize;
    private int                    mPointRadius;

    public LineGraph(Context context) {
        super(context);
        init(context);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        mPadding = (int) (20 * scale + 0.5f);
        mScaleWidth = (int) (40 * scale + 0.5f);
        mTextSize = (int) (12 * scale + 0.5f);
        mPointRadius = (int) (4 * scale + 0.5f);
    }

    public void addLine(Line line) {
        mLines.clear();
        mLines.add(line);
        mSelectedLine = -1;
        mSelectedPoint = -1;
        postInvalidate();
    }

    /**
     * Clears the selected point and redraws.
     */
    public void init() {
        mSelectedLine = -1;
        mSelectedPoint = -1;
        postInvalidate();
    }

    public void setDrawVScale(boolean drawVScale) {
        mDrawVScale = drawVScale;
        postInvalidate();
    }

    /**
     * Index of the point before which a dashed separator is drawn (the start of a new day); -1
     * for none.
     */
    public void setSubValue(int subValue) {
        mSubValue = subValue;
        postInvalidate();
    }

    public void setLineToFill(int position) {
        mLineToFill = position;
        postInvalidate();
    }

    public void setUnit(String unit) {
        mUnit = unit;
        postInvalidate();
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        mListener = listener;
    }

    private float getMaxY() {
        float maxY = 0;
        for (Line line : mLines) {
            for (LinePoint point : line.getPoints()) {
                maxY = Math.max(maxY, point.getY());
            }
        }
        return maxY > 0 ? maxY : 1;
    }

    private float left() {
        return mPadding + (mDrawVScale ? mScaleWidth : 0);
    }

    private float pointX(int index, int size) {
        float width = getWidth() - left() - mPadding;
        return size <= 1 ? left() + width / 2 : left() + width * index / (size - 1);
    }

    private float pointY(float value, float maxY) {
        float height = getHeight() - 2 * mPadding - mTextSize;
        return mPadding + height - height * value / maxY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxY = getMaxY();
        float bottom = pointY(0, maxY);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.GRAY);

        if (mUnit != null) {
            canvas.drawText(mUnit, 5, mTextSize, mPaint);
        }
        if (mDrawVScale) {
            for (int i = 0; i <= 5; i++) {
                canvas.drawText(String.format("%.2f", maxY * i / 5f), mPadding / 2f, pointY(maxY * i / 5f, maxY) + 5, mPaint);
            }
        }
        canvas.drawLine(left(), bottom, getWidth() - mPadding, bottom, mPaint);

        for (int l = 0; l < mLines.size(); l++) {
            Line line = mLines.get(l);
            int size = line.getSize();
            if (size == 0) {
                continue;
            }
            int color = line.getColor() != 0 ? line.getColor() : DEFAULT_LINE_COLOR;

            if (mSubValue > 0 && mSubValue < size) {
                mPaint.setColor(Color.GRAY);
                mPaint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
                float x = (pointX(mSubValue - 1, size) + pointX(mSubValue, size)) / 2;
                canvas.drawLine(x, mPadding, x, bottom, mPaint);
                mPaint.setPathEffect(null);
            }

            Path path = new Path();
            for (int i = 0; i < size; i++) {
                float x = pointX(i, size);
                float y = pointY(line.getPoint(i).getY(), maxY);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (l == mLineToFill) {
                Path fillPath = new Path(path);
                fillPath.lineTo(pointX(size - 1, size), bottom);
                fillPath.lineTo(pointX(0, size), bottom);
                fillPath.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0x40000000 | (color & 0xFFFFFF));
                canvas.drawPath(fillPath, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mPointRadius / 2f);
            mPaint.setColor(color);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);

            for (int i = 0; i < size; i++) {
                LinePoint point = line.getPoint(i);
                float x = pointX(i, size);
                float y = pointY(point.getY(), maxY);
                boolean selected = l == mSelectedLine && i == mSelectedPoint;
                if (line.isShowingPoints() || selected) {
                    mPaint.setColor(color);
                    canvas.drawCircle(x, y, selected ? mPointRadius * 2 : mPointRadius, mPaint);
                }
                mPaint.setColor(Color.GRAY);
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (point.getName() != null) {
                    canvas.drawText(point.getName(), x, getHeight() - mPadding / 2f, mPaint);
                }
                if (selected) {
                    canvas.drawText(String.format("%.2f", point.getY()), x, y - mPointRadius * 3, mPaint);
                }
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int bestLine = -1;
            int bestPoint = -1;
            float bestDistance = Float.MAX_VALUE;
            for (int l = 0; l < mLines.size(); l++) {
                int size = mLines.get(l).getSize();
                for (int i = 0; i < size; i++) {
                    float distance = Math.abs(pointX(i, size) - event.getX());
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestLine = l;
                        bestPoint = i;
                    }
                }
            }
            if (bestLine >= 0) {
                mSelectedLine = bestLine;
                mSelectedPoint = bestPoint;
                invalidate();
                if (mListener != null) {
                    mListener.onClick(bestLine, bestPoint, mLines.get(bestLine).getPoint(bestPoint).getName());
                }
            }
        }
        return true;
    }

    public interface OnPointClickedListener {
        public void onClick(int lineIndex, int pointIndex, String name);
    }
}
