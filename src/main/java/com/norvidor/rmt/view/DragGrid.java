/*
 * Grid that lets the user drag an item as a floating copy of it. A press on an item in
 * onInterceptTouchEvent snapshots that child, crops it and adds it to the window manager as an
 * ImageView. onTouchEvent then moves the copy with the raw touch point and removes it when the
 * gesture ends. The listener gets the pressed position at the start and the last raw point at the
 * end, and must be set before any press lands on an item, because both calls are made without a
 * null check.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvidor.rmt.R;

public class DragGrid extends GridView 
{
	private ImageView iv_drag;// 		拖动的镜像
	
	private int dragPosition;		//	刚开始拖动item的位置
	
	/**
	 * Last raw screen point seen, passed to endMove; these fields keep their values from one
	 * gesture to the next.
	 */
	private int lastX;
	private int lastY;
	
	private WindowManager.LayoutParams windowParams;  //  	镜像的参数
	private WindowManager windowManager;		
	
	private OnItemSlidListener mOnItemSlidListener;		//	回调接口对象
	
	public DragGrid(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public DragGrid(Context context) 
	{
		super(context);
	}
	
	/**
	 * @Description :View拖动时，view位置的绑定方法
	 * @param x 为拖动时X轴屏幕坐标
	 * @param y 为拖动时Y轴屏幕坐标
	 * 
	 */
	private void onDrag(int x, int y) 
	{
		if (iv_drag != null)
		{
			windowParams.alpha = (float)0.8; 
			// Centres the copy on the finger, so an 84-pixel-wide copy at raw x 300 sits at x 258.
			windowParams.x = x - (iv_drag.getWidth() / 2);
			windowParams.y = y - (iv_drag.getHeight() / 2);

			windowManager.updateViewLayout(iv_drag, windowParams); 
		}
	}
	
	
	/**
	* @Description : 准备拖动，初始化拖动项目的图像
	* @param x 为拖动时X轴屏幕坐标
	* @param y 为拖动时Y轴屏幕坐标
	* 
	*/
	private void startDrag(Bitmap bm, int x, int y) 
	{
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Removes any copy left from an earlier press before adding a new one; windowManager has
		// to be fetched first because stopDrag uses it.
		stopDrag();
		
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		// The first placement uses the grid-local press point offset by the full bitmap size; the
		// first move re-centres it on raw coordinates.
		windowParams.x = x - bm.getWidth();
		windowParams.y = y - bm.getHeight();

		windowParams.alpha = (float) 0.8;					// 透明度
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		
		iv_drag = new ImageView(getContext());
		iv_drag.setImageBitmap(bm);
		
		windowManager.addView(iv_drag, windowParams);
		
		Animation anim= AnimationUtils.loadAnimation(getContext(), R.anim.del_done);
		iv_drag.startAnimation(anim);
		
		mOnItemSlidListener.startMove(dragPosition);
	}
	
	/**
	* @Description 停止拖动，删除屏幕上被拖item
	*/
	private void stopDrag() 
	{
		if (iv_drag != null) 
		{
			windowManager.removeView(iv_drag);
			// Clearing the reference makes repeated stops harmless and turns off the drag handling
			// in onTouchEvent.
			iv_drag = null;
		}
	}

    // 	第一个执行的方法
    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev ) { 
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			
			dragPosition = pointToPosition(x, y);
			
			//	解决超过了item最后一个view得方法position = -1 的异常情况
			System.out.println(dragPosition);
			if ( dragPosition == AdapterView.INVALID_POSITION ) {
				
				return super.onInterceptTouchEvent(ev);
			}
			
			// Child views are indexed from the first visible position, so the adapter position is
			// shifted before the lookup.
			fromView = getChildAt(dragPosition - getFirstVisiblePosition());
			fromView.destroyDrawingCache();
			fromView.setDrawingCacheEnabled(true);

			Bitmap bm = Bitmap.createBitmap(fromView.getDrawingCache());
			// Trims 8 pixels from the left, right and top, so a 100×80 snapshot becomes 84×72.
			Bitmap b =  Bitmap.createBitmap(bm, 8, 8, bm.getWidth() - 16, bm.getHeight() - 8);	// 用于裁剪拖动镜像View

			startDrag(b, x, y);	//	第一次接触屏幕，准备拖动
			
			// Returning false means the grid does not intercept, so the down event still reaches
			// the touched child.
			return false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
    // 第二个执行的方法
    @Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		if (iv_drag != null && dragPosition != AdapterView.INVALID_POSITION)
		{
			switch (ev.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
				{
					lastX = (int) ev.getRawX();
					lastY = (int) ev.getRawY();
					
					onDrag(lastX, lastY);
					
					break;
				}
				case MotionEvent.ACTION_UP:
					stopDrag();
					mOnItemSlidListener.endMove(lastX, lastY);
					
					break;
					
				case MotionEvent.ACTION_CANCEL:
					stopDrag();
					mOnItemSlidListener.endMove(lastX, lastY);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					stopDrag();
					mOnItemSlidListener.endMove(lastX, lastY);
					break;
				case MotionEvent.ACTION_MOVE:
					lastX = (int) ev.getRawX();
					lastY = (int) ev.getRawY();
					
					onDrag(lastX, lastY);
					
					break;

				// Any other action, such as a second pointer going down, also ends the drag.
				default:
				    stopDrag();
		            mOnItemSlidListener.endMove(lastX, lastY);
				    break;
			}
		}

		return super.onTouchEvent(ev);
	}

	int moveNum;
	int stopCount =0;
	
	boolean isCountXY = false;
	
	public void setLongFlag( boolean flag ) {
		
		this.flag = flag;
	}
	
	boolean flag = false;
	View fromView;
	
    public void setOnItemSlidListener(OnItemSlidListener l) {
        
        mOnItemSlidListener = l;
    }

    /**
     * startMove gets the adapter position of the pressed item; endMove gets the last raw screen
     * point of the drag.
     */
    public interface OnItemSlidListener {
        void startMove(int position);
        void endMove(int lastX, int lastY);
    }
}
