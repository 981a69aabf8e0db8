/*
 * Lets the user pick an integer by dragging vertically anywhere on the layout; the range defaults
 * to 16 to 31 and the value starts at 20. The first three children must be TextViews. Child 2
 * shows the value, zooming in on touch and out on release, while child 1 or child 0 appears
 * depending on whether the finger is above or below the vertical centre. Each drag of mSpacePx
 * steps the value by one within the range and reports it through inMove, and release reports the
 * final value through doing.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;

import java.util.ArrayList;
import java.util.List;

public class TemTouchSildeView extends RelativeLayout implements View.OnTouchListener
{
    private Animation       mToZoomIntAnim;
    private Animation       mToZoomOutAnim;

    /**
     * Y of the last step point, not of the last event, so small moves add up until a full step is
     * reached.
     */
    private int             mLastY;

    private int             mMinValue  = 16;

    private int             mMaxValue  = 31;

    private int             mCurrentValue   = 20;

    private int             mCentreY;

    private List<TextView>  mSubViews  = new ArrayList<TextView>();

    private OnSlideStopLisnter mOnSlideStopLisnter;

    /**
     * Step distance; initAnim replaces it with 30 dp in pixels, 60 px at density 2.
     */
    private int             mSpacePx   = 30;

    public TemTouchSildeView(Context context)
    {
        super(context);
        initAnim(context);
    }

    public TemTouchSildeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAnim(context);
    }

    public TemTouchSildeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAnim(context);
    }

    private void initAnim( Context context )
    {
        mSpacePx = CommonUnit.dip2px(context, 30);
        mToZoomIntAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_big_in);
        mToZoomIntAnim.setFillEnabled(true);
        mToZoomIntAnim.setFillBefore(false);
        // Fill-after holds the zoomed-in state on child 2 for the whole drag, until the zoom-out
        // starts on release.
        mToZoomIntAnim.setFillAfter(true);
        mToZoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_big_out);
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mLastY = (int) ev.getY();
                
                // A touch above the centre shows child 1 and hides child 0; at or below the centre
                // it is the other way round.
                if(mCentreY - mLastY > 0)
                {
                    mSubViews.get(0).setVisibility(View.INVISIBLE);
                    mSubViews.get(1).setVisibility(View.VISIBLE);
                }
                else 
                {
                    mSubViews.get(0).setVisibility(View.VISIBLE);
                    mSubViews.get(1).setVisibility(View.INVISIBLE);
                }
                mSubViews.get(2).startAnimation(mToZoomIntAnim);
                mSubViews.get(0).setText(mCurrentValue + "");
                mSubViews.get(1).setText(mCurrentValue + "");
                mSubViews.get(2).setText(mCurrentValue + "");  
                break;
            case MotionEvent.ACTION_MOVE:
                
                if(mCentreY - ev.getY() > 0)
                {
                    mSubViews.get(0).setVisibility(View.INVISIBLE);
                    mSubViews.get(1).setVisibility(View.VISIBLE);
                }
                else 
                {
                    mSubViews.get(0).setVisibility(View.VISIBLE);
                    mSubViews.get(1).setVisibility(View.INVISIBLE);
                }
                
                // At 60 px per step, moving from y 500 to 430 covers 70 px, so the value rises by
                // one and 430 becomes the new reference; each event takes at most one step however
                // far the finger moved.
                if (mLastY - ev.getY() > mSpacePx)
                {
                    if (mCurrentValue < mMaxValue)
                    {
                        mCurrentValue++;
                        
                        if (mOnSlideStopLisnter != null)
                        {
                            mOnSlideStopLisnter.inMove(mCurrentValue);
                        }                        
                        
                    }

                    // The reference moves even when the value is already at the maximum, so
                    // dragging past the limit builds up no backlog.
                    mLastY = (int) ev.getY();

                }
                else if (mLastY - ev.getY() < -mSpacePx)
                {
                    if (mCurrentValue > mMinValue)
                    {
                        mCurrentValue--;
                        
                        if (mOnSlideStopLisnter != null)
                        {
                            mOnSlideStopLisnter.inMove(mCurrentValue);
                        }
                    }

                    mLastY = (int) ev.getY();
                }

                mSubViews.get(0).setText(mCurrentValue + "");
                mSubViews.get(1).setText(mCurrentValue + "");
                mSubViews.get(2).setText(mCurrentValue + "");

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSubViews.get(0).setVisibility(View.INVISIBLE);
                mSubViews.get(1).setVisibility(View.INVISIBLE);
                mSubViews.get(2).startAnimation(mToZoomOutAnim);
                if (mOnSlideStopLisnter != null)
                {
                    mOnSlideStopLisnter.doing(mCurrentValue);
                }
                break;

            default:
                break;
        }

        // Returning true consumes every event, so child views never get touches and the whole
        // gesture keeps coming here.
        return true;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child list and the centre are rebuilt on every measure, and each child is cast to
        // TextView, so a child of another type throws here.
        mSubViews.clear();
        mCentreY = getMeasuredHeight() / 2;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            mSubViews.add((TextView) getChildAt(i));
        }
    }

    public void setOnSildeStopListener( OnSlideStopLisnter onStopLisnter )
    {
        mOnSlideStopLisnter = onStopLisnter;
    }

    public void setCurrentValue(int value)
    {
        // The value is not clamped to the range, and only child 2's text is updated; children 0
        // and 1 get the value at the next touch down.
        mCurrentValue = value;
        try
        {
            mSubViews.get(2).setText(String.valueOf(mCurrentValue));
            if (mOnSlideStopLisnter != null)
            {
                mOnSlideStopLisnter.inMove(mCurrentValue);
            }            
        }
        catch (Exception e)
        {
            // child views are not available before the first measure
        }
        
    }
    
    public void setValueScope(int minValue, int maxValue)
    {
        // Only the bounds change: a current value outside the new range stays, and dragging can
        // only move it back toward the range.
        this.mMaxValue = maxValue;
        this.mMinValue = minValue;
    }

    public interface OnSlideStopLisnter
    {
        void doing(int value);
        void inMove(int value);
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        return false;
    }

}
