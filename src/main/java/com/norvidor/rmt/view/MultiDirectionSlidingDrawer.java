package com.norvidor.rmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Drawer that slides down from the top. Its first child is the handle and its second the
 * content: closed, only the handle shows at the top; open, the content fills the top with the
 * handle under it. Tapping the handle toggles the drawer; dragging it pulls the content along,
 * and on release the drawer opens when more than half the content is out. The listeners are told
 * of each change of state.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    private OnDrawerOpenListener  mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    private boolean               mExpanded;
    private boolean               mTracking;
    private boolean               mMoved;
    private int                   mOffset;
    private int                   mDownOffset;
    private float                 mDownY;
    private int                   mTouchSlop;

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    private View handle() {
        return getChildAt(0);
    }

    private View content() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() >= 2) {
            measureChild(handle(), widthMeasureSpec, heightMeasureSpec);
            int contentHeight = Math.max(0, height - handle().getMeasuredHeight());
            content().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            return;
        }
        int width = r - l;
        int contentHeight = content().getMeasuredHeight();
        int offset = mTracking ? mOffset : (mExpanded ? contentHeight : 0);
        content().layout(0, offset - contentHeight, width, offset);
        int handleLeft = (width - handle().getMeasuredWidth()) / 2;
        handle().layout(handleLeft, offset, handleLeft + handle().getMeasuredWidth(), offset + handle().getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2 || ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View handle = handle();
        return ev.getX() >= handle.getLeft() && ev.getX() < handle.getRight() && ev.getY() >= handle.getTop()
                && ev.getY() < handle.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        int contentHeight = content().getMeasuredHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!onInterceptTouchEvent(event)) {
                    return false;
                }
                mTracking = true;
                mMoved = false;
                mDownY = event.getY();
                mDownOffset = mOffset = mExpanded ? contentHeight : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                mOffset = Math.max(0, Math.min(contentHeight, mDownOffset + (int) dy));
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                mTracking = false;
                setExpanded(mMoved ? mOffset > contentHeight / 2 : !mExpanded);
                requestLayout();
                break;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mMoved) {
                    setExpanded(mOffset > contentHeight / 2);
                }
                requestLayout();
                break;
        }
        return true;
    }

    private void setExpanded(boolean expanded) {
        if (expanded == mExpanded) {
            return;
        }
        mExpanded = expanded;
        if (expanded && mOnDrawerOpenListener != null) {
            mOnDrawerOpenListener.onDrawerOpened();
        } else if (!expanded && mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }

    public static interface OnDrawerOpenListener {
        public void onDrawerOpened();
    }

    public static interface OnDrawerCloseListener {
        public void onDrawerClosed();
    }
}
