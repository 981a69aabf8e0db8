/*
 * A Button that accepts a press only where its background is not fully transparent, so a
 * non-rectangular image can act as the hit area. A down event outside the view or on a transparent
 * pixel returns false, which leaves the gesture to views behind it. All other events go to the
 * normal Button handling.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TrapezoidImageButton extends Button{

	
	public TrapezoidImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TrapezoidImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TrapezoidImageButton(Context context) {
		super(context);
	}
	


	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!isTouchPointInView(ev.getX(), ev.getY())&&ev.getAction()==MotionEvent.ACTION_DOWN){
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	public Bitmap drawableToBitmap(Drawable drawable) { 
        int width = getWidth(); 
        int height = getHeight(); 
        // Each call renders the drawable at the view's current size into a new bitmap, so pixel
        // coordinates match touch coordinates.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(bitmap); 
        drawable.setBounds(0, 0, width, height); 
        drawable.draw(canvas); 
        return bitmap; 
	} 
	
	    /**
	     * The bounds test is evaluated first, so getPixel only receives coordinates inside the
	     * bitmap.
	     */
	    protected boolean isTouchPointInView(float x, float y) { 
	        int left = 0; 
	        int top = 0; 
	        int right = this.getWidth(); 
	        int bottom = this.getHeight(); 
	        int pointX = (int) x; 
	        int pointY = (int) y; 
	        // a touch counts only where the background pixel is not fully transparent
	        if (pointX >= left && pointX < right && pointY >= top && pointY < bottom
	        		&&0 != (drawableToBitmap(getBackground())
	                        .getPixel(pointX, pointY) & 0xff000000)) { 
	            return true; 
	    } 
	        return false; 
	    } 

	
}
