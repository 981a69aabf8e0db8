/*
 * Draws overlapping copies of the leaf drawable anchored at the right edge, with the count
 * following the uncovered share 1 - progress, so more leaves appear as progress falls. setProgress
 * stores the value and posts a redraw, and onDraw rebuilds the rectangles from the current size.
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

/**
 * 自定义控件，进度条
 * 
 */
public class CurtainLeafViewRight extends View {

    private float scale;
    private int   padding;

    private Bitmap mBitmap;
    private RectF  mRectF;

    private float leafWidth;

    public CurtainLeafViewRight( Context context ) {
        super(context);
        init(context);
    }

    public CurtainLeafViewRight( Context context, AttributeSet attrs ) {
        super(context, attrs);

        init(context);
    }

    public CurtainLeafViewRight( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init( Context context ) {
        mBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.leaf));
        mRectF = new RectF();

        scale = context.getResources().getDisplayMetrics().density;
        padding = (int) (5 * scale + 0.5f);
    }

    private float progress = 0.20f;// 默认值
    @Override
    protected void onDraw( Canvas canvas ) {  
		super.onDraw(canvas);
		
		leafWidth = this.getWidth()/5;
		
		// With width 500, padding 10 and the default 0.2, (500 - 100)/100 = 4, so 1 + 4 + 0.3
		// gives 5 leaves; progress 1 gives 0.9, so none.
		int n = (int)(1+ ((this.getWidth()-this.getWidth()*progress)/leafWidth)+(((int)((this.getWidth()-this.getWidth()*progress)/leafWidth))-1)*padding/leafWidth);
		
		for(int i=0; i<n; i++){
			
			// Leaf i is leafWidth wide and sits i*(leafWidth - padding) left of the right edge,
			// giving spans 400–500, then 310–410, and so on.
			mRectF.left = (this.getWidth()-leafWidth*(i+1)) +i*padding;
			mRectF.right = (this.getWidth()-leafWidth*i) +i*padding;
			mRectF.bottom = this.getHeight();

			canvas.drawBitmap(mBitmap, null, mRectF, null);
		}
	}
	
	public void setProgress(float f){
		progress = f;
		this.postInvalidate();
	}
}
