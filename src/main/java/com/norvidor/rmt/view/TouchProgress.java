/*
 * A circular progress view that the user sets by touch and that can also fill itself over time.
 * Touch positions become an angle measured clockwise from the top around the view's centre; the
 * angle is scaled to mMaxProgress and stored as the main progress. onDraw paints an optional base
 * circle, then the sub progress, then the main progress, each as an arc starting at the top.
 * CartoomEngine drives a timed fill through a Timer and a Handler and temporarily replaces
 * mMaxProgress. CircleAttribute holds the paints and the oval that onSizeChanged fits to the view.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvidor.rmt.R;

import java.util.Timer;
import java.util.TimerTask;

public class TouchProgress extends View implements View.OnTouchListener {
    private static final int DEFAULT_MAX_VALUE     = 100;
    private static final int DEFAULT_PAINT_COLOR   = 0xFFFFFFFF;
    private static final int DEFAULT_PAINT_WIDTH   = 10;
    private static final boolean DEFAULT_FILL_MODE = true;
    private static final int DEFAULT_INSIDE_VALUE  = 0;

    /**
     * Full-scale value for both arcs; CartoomEngine swaps it for a tick count while animating, so
     * readings taken then are in ticks.
     */
    private int mMaxProgress;
    private int mMainCurProgress;
    private int mSubCurProgress;
    private Drawable mBackgroundPicture;
    private CircleAttribute mCircleAttribute;
    private OnTouchProgressListener mOnTouchProgressListener;

    public boolean mRepeatLoopProgress = false;
    /**
     * View centre used by the angle calculation; it is only set in onDraw, so touches before the
     * first draw are measured from (0, 0).
     */
    private int mPointX = 0;
    private int mPointY = 0;
    /**
     * Angle from the latest down or move event; release reuses it because the up position is never
     * read.
     */
    private int mLastDegree = 0;

    private CartoomEngine mCartoomEngine;

    public TouchProgress(Context context) {
        super(context);
        defaultParam();
    }

    public TouchProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultParam();
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // Attributes are read by position in the CircleProgressBar styleable: 0 max, 1 fill mode,
        // 2 stroke width in dp, 3 progress colour, 4 inset in dp, 5 base colour.
        mMaxProgress = typeArray.getInteger(0, DEFAULT_MAX_VALUE);

        boolean fill = typeArray.getBoolean(1, DEFAULT_FILL_MODE);
        int paintWidth = typeArray.getInt(2, DEFAULT_PAINT_WIDTH);
        mCircleAttribute.setFill(fill);
        // Stroke width matters only for outlined arcs, so it is applied only when fill is off;
        // filled drawing keeps width 0.
        if (!fill)
            mCircleAttribute.setPaintWidth(dip2px(context, paintWidth));

        int paintColor = typeArray.getColor(3, DEFAULT_PAINT_COLOR);
        mCircleAttribute.setPaintColor(paintColor);
        int bottomColor = typeArray.getColor(5, DEFAULT_INSIDE_VALUE);
        mCircleAttribute.setBottomColor(bottomColor);
        int mSidePaintInterval = typeArray.getInt(4, DEFAULT_INSIDE_VALUE);
        mCircleAttribute.mSidePaintInterval = dip2px(context, mSidePaintInterval);
        typeArray.recycle();
    }

    /**
     * Returns the touch angle in whole degrees, clockwise with 0 at the top, between 1 and 360.
     * acos turns the horizontal offset into 0 to 180, points above the centre are mirrored to 360
     * minus that, and adding 90 moves the origin from the right-hand side to the top. With centre
     * (100, 100): (200, 100) gives 0 + 90 = 90, (100, 200) gives 90 + 90 = 180, and (100, 0) gives
     * 270 + 90 = 360.
     */
    private int computeMigrationAngle(float movePointX, float movePointY) {
        float fx = (float) Math.sqrt((movePointX - mPointX) * (movePointX - mPointX) + (movePointY - mPointY)
                * (movePointY - mPointY));

        // A touch exactly on the centre divides 0 by 0; the int cast turns the resulting NaN into
        // 0, so the method returns 90.
        double cosValue = (movePointX - mPointX) / fx;

        int degree = (int) (Math.acos(cosValue) * 180 / Math.PI);

        if (movePointY < mPointY)
            degree = 360 - degree;

        degree += 90;

        if (degree > 360)
            degree -= 360;

        return degree;
    }

    private void defaultParam() {
        mCircleAttribute = new CircleAttribute();
        mCartoomEngine = new CartoomEngine();
        mMaxProgress = DEFAULT_MAX_VALUE;
        mMainCurProgress = DEFAULT_INSIDE_VALUE;
        mSubCurProgress = DEFAULT_INSIDE_VALUE;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 +
     * 0.5 = 11.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Down and move set the main progress from the angle and report it to the listener; up and
     * cancel only re-apply the last angle, without notifying. With mMaxProgress 100, an angle of
     * 90 gives 100 × 90 / 360 = 25, and the top gives 360, which is full. Every event is consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDegree = computeMigrationAngle(event.getX(), event.getY());
                setMainProgress((mMaxProgress * mLastDegree) / 360);
                if(mOnTouchProgressListener!=null){
                	mOnTouchProgressListener.onTouch(mMainCurProgress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastDegree = computeMigrationAngle(event.getX(), event.getY());
                setMainProgress((mMaxProgress * mLastDegree) / 360);
                if(mOnTouchProgressListener!=null){
                	mOnTouchProgressListener.onTouch(mMainCurProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setMainProgress((mMaxProgress * mLastDegree) / 360);
               
                break;
        }

        return true;

    }

    public int getMainProgress() {
        synchronized (this) {
            return mMainCurProgress;
        }
    }

    public int getSubProgress() {
        synchronized (this) {
            return mSubCurProgress;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is refreshed from the current size on every draw, for computeMigrationAngle.
        mPointX = this.getWidth() / 2;
        mPointY = this.getHeight() / 2;
        // The base circle is drawn only when the view has no background; onMeasure sets
        // mBackgroundPicture.
        if (mBackgroundPicture == null) {
            // 绘制外圆
            canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill,
                    mCircleAttribute.mBottomPaint);
        }

        // 绘制子进度
        float sweep = ((float) 360 * ((float) mSubCurProgress / mMaxProgress));
        // Arcs start at mDrawPos (the top) and sweep clockwise by their share of mMaxProgress: a
        // sub progress of 30 out of 100 sweeps 108°. The main arc is drawn afterwards, so it
        // covers the sub arc where they overlap.
        canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, sweep, mCircleAttribute.mBRoundPaintsFill,
                mCircleAttribute.mSubPaint);

        // 绘制主进度

        sweep = ((float) 360 * ((float) mMainCurProgress / mMaxProgress));
        canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, sweep, mCircleAttribute.mBRoundPaintsFill,
                mCircleAttribute.mMainPaints);
    	
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算测量的宽度和高度
        int tempWidth = MeasureSpec.getSize(widthMeasureSpec);
        int tempHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With a background, its minimum size replaces the specified size as the desired one, and
        // resolveSize then fits it to the parent's constraints.
        mBackgroundPicture = getBackground();
        if (mBackgroundPicture != null) {
            tempWidth = mBackgroundPicture.getMinimumWidth();
            tempHeight = mBackgroundPicture.getMinimumHeight();
        }
        // 确定宽和高
        setMeasuredDimension(resolveSize(tempWidth, widthMeasureSpec), resolveSize(tempHeight, heightMeasureSpec));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval is refitted on every size change because it depends on the width, the height
        // and the padding.
        mCircleAttribute.autoFix(w, h);
    }

    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Clamps the value to 0..mMaxProgress and redraws: 150 with a maximum of 100 becomes 100.
     */
    public void setMainProgress(int progress) {
        synchronized (this) {
            mMainCurProgress = progress;
            if (mMainCurProgress < 0)
                mMainCurProgress = 0;
            if (mMainCurProgress > mMaxProgress)
                mMainCurProgress = mMaxProgress;
            invalidate();
        }
    }

    public void setOnTouchProgressListener(OnTouchProgressListener listener) {
        mOnTouchProgressListener = listener;
    }

    public void setRepeatLoopProgress(boolean repeat) {
        mRepeatLoopProgress = repeat;
    }

    public void setSubProgress(int progress) {
        synchronized (this) {
            mSubCurProgress = progress;
            if (mSubCurProgress < 0)
                mSubCurProgress = 0;
            // Unlike the main progress, a sub value at or above the maximum resets to 0 instead of
            // being clamped: with a maximum of 100, both 100 and 120 give 0.
            if (mSubCurProgress >= mMaxProgress)
                mSubCurProgress = DEFAULT_INSIDE_VALUE;
            invalidate();
        }
    }

    public void startCartoom(int susu) {
        mCartoomEngine.startCartoom(susu);
    }

    public void stopCartoom() {
        mCartoomEngine.stopCartoom();
    }

    /**
     * Timed self-fill: every mTimerInterval ms a TimerTask posts TIMER_ID to mHandler, and the
     * handler adds one to the main progress until it reaches the tick count that startCartoom put
     * into mMaxProgress.
     */
    class CartoomEngine {
        private static final int TIMER_ID = 16;
        public boolean mBCartoom;

        private long timeMil;
        public Timer mTimer;
        public MyTimerTask mTimerTask;
        public int susu;
        public int mSaveMax;

        public int mTimerInterval;

        public float mCurFloatProcess;

        public CartoomEngine() {
            mBCartoom = false;
            mTimer = null;
            mSaveMax = 0;
            mTimerInterval = 50;
            mCurFloatProcess = 0f;
        }

        public void startCartoom(int susu) {
            synchronized (this) {
                // Non-positive durations, and starts while an animation is already running, are
                // ignored.
                if (susu <= 0 || mBCartoom) {

                } else {
                    this.susu = susu;
                    timeMil = 0;
                    mBCartoom = true;
                    setMainProgress(0);
                    setSubProgress(0);
                    // stopCartoom restores the saved maximum. The new maximum is the number of
                    // ticks in susu seconds: susu 3 gives 3 × (1000 / 50) = 60 ticks, and 60 × 50
                    // ms = 3 s.
                    mSaveMax = mMaxProgress;
                    mMaxProgress = susu * (1000 / mTimerInterval);
                    mCurFloatProcess = 0f;
                    // A cancelled TimerTask cannot be scheduled again, so each start needs a new
                    // task. The Timer is created here when needed and released by stopCartoom.
                    if (mTimer == null)
                        mTimer = new Timer();
                    mTimerTask = new MyTimerTask();
                    mTimer.schedule(mTimerTask, mTimerInterval, mTimerInterval);
                }
            }
        }

        public void stopCartoom() {
            synchronized (this) {
                if (mBCartoom) {
                    mBCartoom = false;
                    mMaxProgress = mSaveMax;
                    setMainProgress(0);
                    setSubProgress(0);
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        }

        class MyTimerTask extends TimerTask {

            @Override
            public void run() {
                // Runs on the Timer thread and only posts a message; the progress change happens
                // on the handler's thread.
                mHandler.obtainMessage(TIMER_ID).sendToTarget();
            }

        }

        /**
         * Created without a Looper argument, so it is bound to the thread that builds the view
         * through defaultParam, and setMainProgress and invalidate run there.
         */
        public Handler mHandler = new Handler() {
                                    public void handleMessage(
                                            android.os.Message msg) {
                                        switch (msg.what) {
                                            case TIMER_ID:

                                                // Messages still queued when stopCartoom runs are
                                                // dropped by this check.
                                                if (mBCartoom) {
                                                    mCurFloatProcess += 1;
                                                    setMainProgress((int) mCurFloatProcess);
                                                    long timeCur = System
                                                            .currentTimeMillis();
                                                    timeMil = timeCur;

                                                    // When the fill ends, the animation is stopped,
                                                    // which restores the maximum and zeroes both
                                                    // progresses. In repeat mode it is then restarted at
                                                    // once with the same duration.
                                                    if (mCurFloatProcess >= mMaxProgress) {
                                                        if (mRepeatLoopProgress) {
                                                            stopCartoom();
                                                            startCartoom(susu);
                                                            return;
                                                        } else {
                                                            stopCartoom();
                                                            return;
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                    };
                                };
    }

    class CircleAttribute {
        public boolean mBRoundPaintsFill;
        public int mSidePaintInterval = 0;
        public int mPaintWidth = 0;
        public int mPaintColor = -1;
        public RectF mRoundOval;
        public Paint mMainPaints;
        public Paint mSubPaint;
        public Paint mBottomPaint;
        /**
         * In Canvas angles, -90 is the 12 o'clock position, which matches the 0 of
         * computeMigrationAngle.
         */
        public int mDrawPos = -90;

        public CircleAttribute() {
            mBRoundPaintsFill = true;
            mRoundOval = new RectF();
            mMainPaints = new Paint();
            mMainPaints.setAntiAlias(true);
            mMainPaints.setStyle(Style.FILL);
            mMainPaints.setStrokeWidth(mPaintWidth);
            mMainPaints.setColor(mPaintColor);
            mSubPaint = new Paint();
            mSubPaint.setAntiAlias(true);
            mSubPaint.setStyle(Style.FILL);
            mSubPaint.setStrokeWidth(mPaintWidth);
            mSubPaint.setColor(mPaintColor);
            mBottomPaint = new Paint();
            mBottomPaint.setAntiAlias(true);
            mBottomPaint.setStyle(Style.FILL);
            mBottomPaint.setStrokeWidth(mPaintWidth);
            mBottomPaint.setColor(0);
        }

        /**
         * Insets the oval by half the stroke width so an outlined stroke stays inside the view,
         * and a non-zero mSidePaintInterval replaces the padding. For 200 × 200 with stroke 20 and
         * no interval or padding, the oval is (10, 10, 190, 190).
         */
        public void autoFix(int width, int height) {
            if (mSidePaintInterval != 0) {
                mRoundOval.set(mPaintWidth / 2 + mSidePaintInterval, mPaintWidth / 2 + mSidePaintInterval, width - mPaintWidth
                        / 2 - mSidePaintInterval, height - mPaintWidth / 2 - mSidePaintInterval);
            } else {
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                mRoundOval.set(paddingLeft + mPaintWidth / 2, paddingTop + mPaintWidth / 2, width - paddingRight
                        - mPaintWidth / 2, height - paddingBottom - mPaintWidth / 2);
            }
        }

        public void setBottomColor(int color) {
            mBottomPaint.setColor(color);
        }

        public void setFill(boolean fill) {
            mBRoundPaintsFill = fill;
            if (mBRoundPaintsFill) {
                mMainPaints.setStyle(Style.FILL);
                mSubPaint.setStyle(Style.FILL);
                mBottomPaint.setStyle(Style.FILL);
            } else {
                mMainPaints.setStyle(Style.STROKE);
                mSubPaint.setStyle(Style.STROKE);
                mBottomPaint.setStyle(Style.STROKE);
            }
        }

        public void setPaintColor(int color) {
            mMainPaints.setColor(color);
            // The sub arc gets the same RGB with alpha 0x66, about 40% opaque: 0xFFFF0000 becomes
            // 0x66FF0000. Shift and AND bind tighter than OR, so this is (0x66 << 24) | (color &
            // 0xffffff).
            mSubPaint.setColor(0x66 << 24 | color & 0xffffff);
        }

        /**
         * Applies to all three paints; the width only shows once setFill(false) has switched them
         * to stroke style.
         */
        public void setPaintWidth(int width) {
            mPaintWidth = width;
            mMainPaints.setStrokeWidth(width);
            mSubPaint.setStrokeWidth(width);
            mBottomPaint.setStrokeWidth(width);
        }
    }

    /**
     * Receives the main progress on each touch down and move.
     */
    public interface OnTouchProgressListener {
        public void onTouch(int value);
    }

}
