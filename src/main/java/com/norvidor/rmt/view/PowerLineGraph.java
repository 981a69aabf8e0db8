package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Real-time power chart: the line's values spread evenly across the width, scaled so the
 * largest fills the height, with the newest value written at its right end. addLine replaces the
 * line shown; the caller adds the same Line again after each new sample.
 */
public class PowerLineGraph extends View {

    private static final int LINE_COLOR = 0xFF3FA9F5;

    private ArrayList<Line> mLines      = new ArrayList<Line>();
    private int             mLineToFill = -1;
    private Paint           mPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int             mPadding;
    private int             mTextSize;

    public PowerLineGraph(Context context) {
        super(context);
        init(context);
    }

    public PowerLineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        mPadding = (int) (10 * scale + 0.5f);
        mTextSize = (int) (12 * scale + 0.5f);
    }

    public void addLine(Line line) {
        mLines.clear();
        mLines.add(line);
        postInvalidate();
    }

    public void setLineToFill(int position) {
        mLineToFill = position;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - 2 * mPadding;
        float height = getHeight() - 2 * mPadding - mTextSize;
        float bottom = mPadding + mTextSize + height;
        for (int l = 0; l < mLines.size(); l++) {
            Line line = mLines.get(l);
            int size = line.getSize();
            if (size == 0) {
                continue;
            }
            float maxY = 0;
            for (LinePoint point : line.getPoints()) {
                maxY = Math.max(maxY, point.getY());
            }
            if (maxY <= 0) {
                maxY = 1;
            }
            Path path = new Path();
            float x = mPadding;
            float y = bottom;
            for (int i = 0; i < size; i++) {
                x = size == 1 ? mPadding + width : mPadding + width * i / (size - 1);
                y = bottom - height * line.getPoint(i).getY() / maxY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            int color = line.getColor() != 0 ? line.getColor() : LINE_COLOR;
            if (l == mLineToFill) {
                Path fillPath = new Path(path);
                fillPath.lineTo(x, bottom);
                fillPath.lineTo(size == 1 ? x : mPadding, bottom);
                fillPath.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0x40000000 | (color & 0xFFFFFF));
                canvas.drawPath(fillPath, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            mPaint.setColor(color);
            canvas.drawPath(path, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(line.getPoint(size - 1).getY()), x, y - mTextSize / 2f, mPaint);
        }
    }
}
