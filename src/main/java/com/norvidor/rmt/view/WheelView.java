package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker drawing its adapter's items with the current one in the middle row. Dragging
 * moves one item per row height; a tap on another row selects that row. In cyclic mode the items
 * wrap around at both ends. Every change of the current item, including setCurrentItem, is
 * reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_DP          = 18;
    private static final int LABEL_SPACE_DP        = 6;

    private WheelAdapter                 mAdapter;
    private int                          mCurrentItem;
    private int                          mVisibleItems      = DEFAULT_VISIBLE_ITEMS;
    private boolean                      mCyclic;
    private String                       mLabel;
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint                        mItemPaint;
    private Paint                        mValuePaint;
    private Paint                        mLinePaint;
    private int                          mItemHeight;
    private int                          mLabelSpace;

    private float                        mLastY;
    private float                        mDownY;
    private float                        mScrollOffset;
    private boolean                      mMoved;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemPaint.setTextSize(TEXT_SIZE_DP * density);
        mItemPaint.setColor(Color.GRAY);
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint = new Paint(mItemPaint);
        mValuePaint.setColor(Color.BLACK);
        mValuePaint.setFakeBoldText(true);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.LTGRAY);
        mItemHeight = (int) (TEXT_SIZE_DP * density * 2);
        mLabelSpace = (int) (LABEL_SPACE_DP * density);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * An index outside the items wraps around in cyclic mode and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    /**
     * The text for the item offset rows from the current one, or null past an end of a
     * non-cyclic wheel.
     */
    private String itemAt(int offset) {
        int count = mAdapter.getItemsCount();
        int index = mCurrentItem + offset;
        if (index < 0 || index >= count) {
            if (!mCyclic || count == 0) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return mAdapter.getItem(index);
    }

    private float labelWidth() {
        return mLabel == null ? 0 : mValuePaint.measureText(mLabel) + mLabelSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float itemWidth = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemsCount(); i++) {
                itemWidth = Math.max(itemWidth, mValuePaint.measureText(mAdapter.getItem(i)));
            }
        }
        int width = (int) (itemWidth + labelWidth()) + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = (getWidth() - labelWidth()) / 2f;
        float textOffset = -(mValuePaint.ascent() + mValuePaint.descent()) / 2f;

        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);

        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemAt(i);
            if (text != null) {
                float y = centerY + i * mItemHeight + mScrollOffset + textOffset;
                canvas.drawText(text, centerX, y, i == 0 ? mValuePaint : mItemPaint);
            }
        }
        if (mLabel != null) {
            float valueWidth = mValuePaint.measureText(mAdapter.getItem(mCurrentItem));
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mLabel, centerX + valueWidth / 2 + mLabelSpace, centerY + textOffset, mValuePaint);
            mValuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mMoved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                if (Math.abs(event.getY() - mDownY) > mItemHeight / 4) {
                    mMoved = true;
                }
                scrollByOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    setCurrentItem(mCurrentItem + rows);
                }
                mScrollOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Turns whole rows of drag into item changes. Dragging down shows earlier items.
     */
    private void scrollByOffset() {
        int count = mAdapter.getItemsCount();
        while (mScrollOffset > mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem == 0) {
                mScrollOffset = 0;
                break;
            }
            mScrollOffset -= mItemHeight;
            setCurrentItem(mCurrentItem == 0 ? count - 1 : mCurrentItem - 1);
        }
        while (mScrollOffset < -mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem == count - 1) {
                mScrollOffset = 0;
                break;
            }
            mScrollOffset += mItemHeight;
            setCurrentItem(mCurrentItem == count - 1 ? 0 : mCurrentItem + 1);
        }
    }
}
