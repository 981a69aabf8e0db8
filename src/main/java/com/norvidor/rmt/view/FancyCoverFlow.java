package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery drawing its items as a cover flow. An item's effect runs from 0 at the centre to 1 at
 * actionDistance away (half the width plus half an item when not set); with it the item shrinks
 * towards unselectedScale, fades towards unselectedAlpha, loses colour towards
 * unselectedSaturation and turns by up to maxRotation degrees. scaleDownGravity places the
 * shrinking between the item's top (0) and bottom (1).
 */
public class FancyCoverFlow extends Gallery {

    private static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float  mUnselectedAlpha      = 0.3f;
    private float  mUnselectedSaturation = 0f;
    private float  mUnselectedScale      = 0.75f;
    private int    mMaxRotation          = 75;
    private float  mScaleDownGravity     = 1f;
    private int    mActionDistance       = ACTION_DISTANCE_AUTO;

    private Camera mCamera               = new Camera();
    private Paint  mSaturationPaint      = new Paint();

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        mActionDistance = actionDistance;
    }

    /**
     * -1 at actionDistance left of the centre, 0 at the centre, 1 at actionDistance right of it.
     */
    private float effectOf(View child) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int distance = mActionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2 : mActionDistance;
        if (distance == 0) {
            return 0;
        }
        return Math.max(-1f, Math.min(1f, (childCenter - center) / (float) distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effectOf(child);
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1 - amount * (1 - mUnselectedAlpha));

        int width = child.getWidth();
        int height = child.getHeight();
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(-effect * mMaxRotation);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postTranslate(width / 2f, height / 2f);

        float scale = 1 - amount * (1 - mUnselectedScale);
        matrix.postScale(scale, scale, width / 2f, height * mScaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1 - Math.abs(effectOf(child)) * (1 - mUnselectedSaturation);
        if (saturation >= 1) {
            return super.drawChild(canvas, child, drawingTime);
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        mSaturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        int count = canvas.saveLayer(null, mSaturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
