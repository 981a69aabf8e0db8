package com.norvidor.rmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lays its children out in square cells, numColumns to a row (by default as many as CELL_SIZE_DP
 * fits across). A tap on a child that has its own click listener clicks it; a tap on any other
 * child goes to the item click listener with the child's index (the parent argument is null). A
 * long press on such a child is reported to the OnItemLongClickListener; dragging on from there
 * moves the child with the finger, and dropping it on another such child's cell moves it to that
 * index and tells the OnRearrangeListener.
 */
public class DraggableGridView extends ViewGroup {

    private static final int               CELL_SIZE_DP   = 80;

    private int                            mCellMinSize;
    private int                            mNumColumns;
    private int                            mColumns       = 1;
    private int                            mCellSize;
    private int                            mTouchSlop;

    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener        mOnItemLongClickListener;
    private OnRearrangeListener            mOnRearrangeListener;

    private int                            mTouchPosition = -1;
    private float                          mDownX;
    private float                          mDownY;
    private boolean                        mMoved;
    private boolean                        mLongPressed;
    private boolean                        mDragging;

    private final Runnable                 mLongPressRunnable = new Runnable() {

        @Override
        public void run() {
            mLongPressed = true;
            onItemLongPress(mTouchPosition);
        }
    };

    public DraggableGridView(Context context) {
        super(context);
        init(context);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mCellMinSize = (int) (CELL_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mColumns = mNumColumns > 0 ? mNumColumns : Math.max(1, width / mCellMinSize);
        mCellSize = width / mColumns;
        int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (getChildCount() + mColumns - 1) / mColumns;
        setMeasuredDimension(width, resolveSize(rows * mCellSize, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % mColumns) * mCellSize;
            int top = (i / mColumns) * mCellSize;
            getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
        }
    }

    private int positionAt(float x, float y) {
        if (mCellSize == 0 || x < 0 || y < 0 || x >= mColumns * mCellSize) {
            return -1;
        }
        int position = (int) (y / mCellSize) * mColumns + (int) (x / mCellSize);
        return position < getChildCount() ? position : -1;
    }

    protected boolean isDraggable(int position) {
        return position >= 0 && !getChildAt(position).hasOnClickListeners();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchPosition = positionAt(event.getX(), event.getY());
            mDownX = event.getX();
            mDownY = event.getY();
            mMoved = false;
            mLongPressed = false;
            mDragging = false;
            if (mTouchPosition >= 0) {
                getChildAt(mTouchPosition).setPressed(true);
                if (isDraggable(mTouchPosition)) {
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
            }
            return true;
        }
        if (mTouchPosition < 0) {
            return true;
        }
        View child = getChildAt(mTouchPosition);
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.abs(dx) + Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                    if (!mLongPressed) {
                        removeCallbacks(mLongPressRunnable);
                        child.setPressed(false);
                    } else {
                        mDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        onItemDragStart();
                    }
                }
                if (mDragging) {
                    child.setTranslationX(dx);
                    child.setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                child.setPressed(false);
                if (mDragging) {
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                    onItemDragEnd(mTouchPosition, positionAt(event.getX(), event.getY()));
                } else if (!mMoved && !mLongPressed) {
                    if (child.hasOnClickListeners()) {
                        child.performClick();
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, child, mTouchPosition, mTouchPosition);
                    }
                }
                mTouchPosition = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                child.setPressed(false);
                child.setTranslationX(0);
                child.setTranslationY(0);
                mTouchPosition = -1;
                break;
        }
        return true;
    }

    protected void onItemLongPress(int position) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(position);
        }
    }

    protected void onItemDragStart() {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemMove();
        }
    }

    /**
     * A drag of the child at from ended over the cell at to (-1 outside any child). A drop on
     * another draggable child moves the dragged one to that index and tells the
     * OnRearrangeListener.
     */
    protected void onItemDragEnd(int from, int to) {
        if (isDraggable(to) && to != from) {
            View child = getChildAt(from);
            removeViewAt(from);
            addView(child, to);
            if (mOnRearrangeListener != null) {
                mOnRearrangeListener.onRearrange(from, to);
            }
        }
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);

        public void onItemMove();
    }
}
