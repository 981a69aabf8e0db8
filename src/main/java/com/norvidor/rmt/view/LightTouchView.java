/*
 * Turns touches on a round control into one of seven sector numbers, based on the touch's angle
 * around the view's centre. On down and move, dispatchTouchEvent gets the angle from
 * computeMigrationAngle, updates mClickPostion and sets the background's level to it. On up or
 * cancel it reports the position to the OnRoundListener when one is set and the position is not
 * -1. The centre comes from onDraw, so angles are measured from (0,0) until the first draw.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class LightTouchView extends ViewGroup implements View.OnTouchListener
{

    public static int POSITION_UP    = 0;

    public static final int POSITION_RIGHT = 1;

    public static final int POSITION_DOWN  = 2;

    public static final int POSITION_LEFT  = 3;

    public Drawable   mBackgroundDrawable;

    private int       mMaxDegree;

    private int       mLastDegree;

    /**
     * Centre of the view, refreshed in onDraw; computeMigrationAngle measures from it.
     */
    private int       mPointX             = 0;

    private int       mPointY             = 0;

    // 圆环点击的监听器
    private OnRoundListener mOnRoundListener;

    /**
     * Angle seen at the previous getDegreeDiff call.
     */
    private int             tempDegree = 0;

    /**
     * Current sector 0..6, or -1 after a down in the 70–110 degree gap; read on release.
     */
    private int             mClickPostion = 0;

    //是否选择某个按钮
    private boolean inRound = false;

    public LightTouchView(Context context)
    {
        super(context);
        init();
    }

    public LightTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    private void init()
    {
        mBackgroundDrawable = this.getBackground();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Every touch is handled here without calling super, so child views never see it, and
        // returning true keeps the whole gesture coming to this view.
        int action = event.getAction();
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            inRound = false;
            int degree = computeMigrationAngle(event.getX(), event.getY());
            mLastDegree = degree;
            // Angles run clockwise from the right in screen coordinates (90 is straight down, 270
            // straight up) and are split into 45-degree sectors: 110–155 is 0, then 1 to 4 every
            // 45 degrees up to 335, 20–70 is 6, and the band from 335 through 0 to 20 is 5.
            if( degree > 110 && degree <= 155 )
            {
                mClickPostion = 0;
                getBackground().setLevel(mClickPostion);
            }
            else if( degree > 155 && degree <= 200 )
            {
                mClickPostion = 1;
                getBackground().setLevel(mClickPostion);
            }
            else if( degree > 200 && degree <= 245 )
            {
                mClickPostion = 2;
                getBackground().setLevel(mClickPostion);
            }
            else if( degree > 245 && degree <= 290 )
            {
                mClickPostion = 3;
                getBackground().setLevel(mClickPostion);
            }
            else if( degree > 290 && degree <= 335 )
            {
                mClickPostion = 4;
                getBackground().setLevel(mClickPostion);
            }
            else if( degree <= 335 && degree > 20 )
            {
                // Reached only for 20 < degree <= 110, so the 70–110 band below the centre selects
                // nothing.
                if( degree > 20 && degree <= 70 )
                {
                    mClickPostion = 6;
                    getBackground().setLevel(mClickPostion);
                }
                else
                {
                    mClickPostion = -1;
                }
            }
            else
            {
                // Above 335 or at most 20; a touch exactly at the centre also lands here, because
                // 0/0 gives NaN and casting NaN to int gives 0.
                mClickPostion = 5;
                getBackground().setLevel(mClickPostion);
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            inRound = false;
            // Cancel reports the same way as up, so a cancelled gesture still fires the listener
            // for the last sector.
            if( this.mOnRoundListener != null && this.mClickPostion >= 0 )
            {
                this.mOnRoundListener.onRoundListener(this.mClickPostion);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            int degreeMove = computeMigrationAngle(event.getX(), event.getY());
            Log.i("degreeMove", degreeMove + "");
            // Each branch also requires a change of sector, so the level is set only when the
            // finger crosses into a new one; staying inside sectors 0 to 4 or 6 falls through to
            // the branch below and changes nothing.
            if( degreeMove > 110 && degreeMove <= 155 && mClickPostion != 0 )
            {
                mClickPostion = 0;
                getBackground().setLevel(mClickPostion);
            }
            else if( degreeMove > 155 && degreeMove <= 200 && mClickPostion != 1 )
            {
                mClickPostion = 1;
                getBackground().setLevel(mClickPostion);
            }
            else if( degreeMove > 200 && degreeMove <= 245 && mClickPostion != 2 )
            {
                mClickPostion = 2;
                getBackground().setLevel(mClickPostion);
            }
            else if( degreeMove > 245 && degreeMove <= 290 && mClickPostion != 3 )
            {
                mClickPostion = 3;
                getBackground().setLevel(mClickPostion);
            }
            else if( degreeMove > 290 && degreeMove <= 335 && mClickPostion != 4 )
            {
                mClickPostion = 4;
                getBackground().setLevel(mClickPostion);
            }
            else if( degreeMove <= 335 && (degreeMove > 20 || mClickPostion == 5) )
            {
                // Unlike on down, the 70–110 band keeps the previous sector, so sliding into it
                // and releasing still reports that sector.
                if( degreeMove > 20 && degreeMove <= 70 && mClickPostion != 6 )
                {
                    mClickPostion = 6;
                    getBackground().setLevel(mClickPostion);
                }
            }
            else
            {
                // Above 335, or at most 20 when the sector was not already 5.
                mClickPostion = 5;
                getBackground().setLevel(mClickPostion);
            }

            break;

        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The centre is refreshed on every draw, so it follows size changes only after the view
        // redraws.
        mPointX = this.getWidth() / 2;
        mPointY = this.getHeight() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    }

    //计算移动的角度
    private int computeMigrationAngle(float xTouch, float yTouch)
    {
        //到画布中心的距离
        float len = (float)Math.sqrt((xTouch - mPointX) * (xTouch - mPointX) + (yTouch - mPointY) * (yTouch - mPointY));
        // acos gives 0..180 from the horizontal offset; touches above the centre are negated and
        // wrapped to 180..360, so a touch straight above gives 90, then -90, then 270.
        mLastDegree = (int)(180 * Math.acos((xTouch - mPointX) / len) / Math.PI);
        if( yTouch < mPointY )
        {
            mLastDegree = -mLastDegree;
        }
        if( mLastDegree < 0 )
        {
            mLastDegree = 360 + mLastDegree;
        }
        return mLastDegree;
    }

    //获取移动的角度差
    private int getDegreeDiff()
    {
        // Difference from the angle at the previous call; jumps beyond ±100, such as 350 to 5
        // giving -345, are treated as wrap-around and returned as 0.
        int differenceOff = mLastDegree - tempDegree;
        tempDegree = mLastDegree;
        if( differenceOff > 100 || differenceOff < -100 )
        {
            differenceOff = 0;
        }
        return differenceOff;
    }

    /**
     * 长按事件监听
     */
    public interface OnItemLongClickListener
    {
        void onItemLongClick(int position);
    }

    /**
     * 设置圆环点击的监听
     */
    public void setOnLightTouchister(OnRoundListener OnRoundListener)
    {
        // Replaces any earlier listener; null stops the release callback.
        this.mOnRoundListener = OnRoundListener;
    }

    /**
     * 圆环点击事件
     */
    public interface OnRoundListener
    {
        /**
         * Receives the sector 0..6 on release.
         */
        void onRoundListener(int mClickPosition);
    }
}
