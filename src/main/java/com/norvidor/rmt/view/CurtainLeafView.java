/*
 * Draws a row of copies of the leaf drawable from the left edge, each a fifth of the view's width
 * and overlapping the one before by a density-scaled padding, with the count following a progress
 * value from 0 to 1. setProgress stores the value and posts a redraw, and onDraw recomputes the
 * count and rectangles from the current size.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitmapUtil;

public class CurtainLeafView extends View {

    private float scale;
    private int   padding;

    private Bitmap mBitmap;
    private RectF  mRectF;

    private float leafWidth;

    public CurtainLeafView( Context context ) {
        super(context);
        init(context);
    }

    public CurtainLeafView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        init(context);
    }

    public CurtainLeafView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init( Context context ) {

        scale = context.getResources().getDisplayMetrics().density;
        // Five density-independent pixels rounded to the nearest pixel, so density 2 gives 10.
        padding = (int) (5 * scale + 0.5f);

        mBitmap = BitmapUtil.drawableToBitmap(this.getResources().getDrawable(R.drawable.leaf));
        mRectF = new RectF();
    }

    
	
	private float progress = 0.80f;//默认值

    @Override
	protected void onDraw( Canvas canvas ) {  
		super.onDraw(canvas);
		
		leafWidth = this.getWidth()/5;
		
		// With width 500, padding 10 and progress 0.8, leafWidth is 100 and this gives 1 + 4 +
		// 3*10/100 = 5.3, so 5 leaves; progress 0 gives 0.9, so none.
		int n = (int)(1+ ((this.getWidth()*progress)/leafWidth) +
				(((int)((this.getWidth()*progress)/leafWidth))-1)*padding/leafWidth);
		
		for(int i=0; i<n; i++){
		    
		    // At exactly 1 each leaf stretches from its own left edge to the view's right edge
		    // minus padding, instead of keeping leafWidth.
		    if (progress == 1f) {
		        mRectF.left = (leafWidth*i)-i*padding;
	            mRectF.right = (this.getWidth()-padding);
	            mRectF.bottom = this.getHeight();
	            canvas.drawBitmap(mBitmap, null, mRectF, null);
            }else {
                mRectF.left = (leafWidth*i)-i*padding;
                mRectF.right = (leafWidth*(i+1))-i*padding;
                mRectF.bottom = this.getHeight();
                canvas.drawBitmap(mBitmap, null, mRectF, null);
            }
			
		}
	}
	
	public void setProgress(float f){
		progress = f;
		this.postInvalidate();
	}
}
