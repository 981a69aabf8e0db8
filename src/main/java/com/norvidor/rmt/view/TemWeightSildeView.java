/*
 * A vertical drag selector that steps through a list of TypeValue images, showing the current
 * entry's resId on the view's first three children, which onMeasure gathers as ImageViews. While a
 * finger is down, child 0 is shown when the touch is at or below the vertical centre and child 1
 * when it is above. Child 2 zooms in on press and out on release. Each drag of more than mSpacePx
 * moves the index by one and calls inMove, and lifting the finger calls doing with the final
 * index. setValueScope must supply the list before touches or setCurrentValue can change any
 * image.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.data.TypeValue;

import java.util.ArrayList;
import java.util.List;

public class TemWeightSildeView extends RelativeLayout implements View.OnTouchListener
{

    private List<TypeValue> listDrawable   = new ArrayList<TypeValue>();
    /**
     * Index into listDrawable; touch handling keeps it between 0 and size - 1, but setCurrentValue
     * stores whatever it is given.
     */
    private int             mCurrentValue  = 0;
    private Animation       mToZoomIntAnim;
    private Animation       mToZoomOutAnim;
    private OnSlideStopLisnter mOnSlideStopLisnter;
    /**
     * Children in layout order, rebuilt on each measure; indexes 0, 1 and 2 are used, so with
     * fewer than three children the lookups throw and the catch blocks absorb it.
     */
    private List<ImageView> mSubViews      = new ArrayList<ImageView>();
    private int             mCentreY;
    /**
     * Y of the press or of the last index change; drag distance is measured from here, not from
     * the previous move event.
     */
    private int             mLastY;
    private int             mSpacePx       =40;

    public TemWeightSildeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAnim(context);
    }

    public TemWeightSildeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAnim(context);
    }

    public TemWeightSildeView(Context context)
    {
        super(context);
        initAnim(context);
    }

    private void initAnim(Context ctext)
    {

        mSpacePx=CommonUnit.dip2px(ctext, mSpacePx);
        mToZoomIntAnim = AnimationUtils.loadAnimation(ctext, R.anim.zoom_big_in);
        // Fill after keeps child 2 in its zoomed-in state once the animation ends, until the
        // zoom-out animation starts on release.
        mToZoomIntAnim.setFillEnabled(true);
        mToZoomIntAnim.setFillBefore(false);
        mToZoomIntAnim.setFillAfter(true);
        mToZoomOutAnim = AnimationUtils.loadAnimation(ctext, R.anim.zoom_big_out);

    }

    /**
     * Because this overrides dispatch rather than onTouchEvent, the children never receive
     * touches, and returning true consumes every action. An exception inside a case, such as one
     * from an empty list or too few children, is caught and the event is still consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                try{
                    
                    mLastY = (int) event.getY();
                    if (mCentreY - mLastY > 0)
                    {
                        mSubViews.get(0).setVisibility(INVISIBLE);
                        mSubViews.get(1).setVisibility(VISIBLE);
                    } else
                    {
                        mSubViews.get(0).setVisibility(VISIBLE);
                        mSubViews.get(1).setVisibility(INVISIBLE);
                    }
                    mSubViews.get(2).startAnimation(mToZoomIntAnim);
                    mSubViews.get(0).setImageResource(listDrawable.get(mCurrentValue).resId);
                    mSubViews.get(1).setImageResource(listDrawable.get(mCurrentValue).resId);
                    mSubViews.get(2).setImageResource(listDrawable.get(mCurrentValue).resId);
                    return true;
                }catch(Exception ex){return true;}
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                
                try{
                    mSubViews.get(0).setVisibility(INVISIBLE);
                    mSubViews.get(1).setVisibility(INVISIBLE);
                    // Release hides children 0 and 1 and shrinks child 2 back; doing then reports
                    // the index that remains selected.
                    mSubViews.get(2).startAnimation(mToZoomOutAnim);
                    if(mOnSlideStopLisnter!=null){
                    	
                    	mOnSlideStopLisnter.doing(mCurrentValue);
                    	return true;
                    } 
                    return true;
                }catch(Exception ex){return true;}
                
            case MotionEvent.ACTION_MOVE:
                
                try{
                    if (mCentreY - event.getY() > 0)
                    {
                        mSubViews.get(0).setVisibility(INVISIBLE);
                        mSubViews.get(1).setVisibility(VISIBLE);
                    } else
                    {
                        mSubViews.get(0).setVisibility(VISIBLE);
                        mSubViews.get(1).setVisibility(INVISIBLE);
                    }

                    // Moving up (smaller Y) by more than mSpacePx raises the index, and moving
                    // down lowers it. Example with mSpacePx 80: mLastY is 300 and the finger is at
                    // 210, so 90 > 80, the index rises and mLastY becomes 210; the next step needs
                    // Y below 130.
                    if (mLastY - event.getY() > mSpacePx)
                    {
                        if (mCurrentValue < listDrawable.size() - 1)
                        {
                            mCurrentValue++;
                            if(mOnSlideStopLisnter!=null){
                            	  mOnSlideStopLisnter.inMove(mCurrentValue);
                            }
                          
                        }
                        // The anchor moves even when the index is already at the last entry, so
                        // dragging past the end does not build up distance that must be undone
                        // later.
                        mLastY = (int) event.getY();
                    } else if (mLastY - event.getY() < -mSpacePx)
                    {
                        if (mCurrentValue > 0)
                        {
                            mCurrentValue--;
                            if(mOnSlideStopLisnter!=null){
                            	  mOnSlideStopLisnter.inMove(mCurrentValue);
                            }
                          
                        }
                        mLastY = (int) event.getY();
                    }
                    mSubViews.get(0).setImageResource(listDrawable.get(mCurrentValue).resId);
                    mSubViews.get(1).setImageResource(listDrawable.get(mCurrentValue).resId);
                    mSubViews.get(2).setImageResource(listDrawable.get(mCurrentValue).resId);
                    return true;
                }catch(Exception ex){return true;}
        }
        return true;
    }

    /**
     * This runs after super so that getMeasuredHeight returns the new height. The list is cleared
     * first so children are not added twice when measure runs again. Every child is cast to
     * ImageView, so a child of any other type throws ClassCastException here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mSubViews.clear();
        mCentreY = this.getMeasuredHeight() / 2;
        for (int i = 0; i < this.getChildCount(); i++)
        {
            mSubViews.add((ImageView) this.getChildAt(i));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The index is stored before the lookup. An index outside listDrawable is therefore kept while
     * the lookup throws and is caught, and neither child 2 nor the listener is updated.
     */
    public void setCurrentValue(int currentTemValue) {
        this.mCurrentValue = currentTemValue;
        try{
            ((ImageView) this.getChildAt(2)).setImageResource(listDrawable.get(mCurrentValue).resId);
        	 if(mOnSlideStopLisnter!=null){
             	  mOnSlideStopLisnter.inMove(mCurrentValue);
             }
        }catch(Exception ex){}
    }
    public void setOnSildeStopListener(OnSlideStopLisnter listener){
    	mOnSlideStopLisnter=listener;
    }

    public interface OnSlideStopLisnter
    {
        
        
       
        public void inMove(int currentVlue);
        public void doing(int currentVlue);
     
    }
    /**
     * Replaces the list by reference; mCurrentValue is not adjusted to the new size.
     */
    public void setValueScope(List<TypeValue> listTypeValue ){
    	listDrawable=listTypeValue;
    }

}
