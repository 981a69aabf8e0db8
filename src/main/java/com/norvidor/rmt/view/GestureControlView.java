package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch pad for remote gestures, drawing the finger's trail while it is down. A swipe reports
 * up, down, left or right by its longer axis; a single tap reports signDown, a double tap back
 * and a long press longTouch.
 */
public class GestureControlView extends View {

    private OnGestureMoveListener mOnGestureMoveListener;
    private GestureDetector       mGestureDetector;
    private Path                  mTrailPath = new Path();
    private Paint                 mTrailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureControlView(Context context) {
        super(context);
        init(context);
    }

    public GestureControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTrailPaint.setColor(Color.WHITE);
        mTrailPaint.setStyle(Paint.Style.STROKE);
        mTrailPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnGestureMoveListener != null) {
                    mOnGestureMoveListener.signDown();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnGestureMoveListener != null) {
                    mOnGestureMoveListener.back();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnGestureMoveListener != null) {
                    mOnGestureMoveListener.longTouch();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mOnGestureMoveListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        mOnGestureMoveListener.right();
                    } else {
                        mOnGestureMoveListener.left();
                    }
                } else {
                    if (dy > 0) {
                        mOnGestureMoveListener.down();
                    } else {
                        mOnGestureMoveListener.up();
                    }
                }
                return true;
            }
        });
    }

    public void setOnGestureListener(OnGestureMoveListener listener) {
        mOnGestureMoveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTrailPath.reset();
                mTrailPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mTrailPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTrailPath.reset();
                break;
        }
        invalidate();
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mTrailPath, mTrailPaint);
    }

    public interface OnGestureMoveListener {
        public void up();

        public void down();

        public void left();

        public void right();

        public void signDown();

        public void longTouch();

        public void back();
    }
}
