package com.norvidor.rmt.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * DraggableGridView filled from an adapter, which must implement DragGridBaseAdapter: one child
 * per item, rebuilt whenever the adapter's data changes. The OnItemLongTouchListener hears of a
 * long press on an item (onLongClick), of the drag that may follow (move) and of its end
 * (stopDrag); dropping the item on another one first moves it there through the adapter's
 * reorderItems. Without an adapter it behaves as a plain DraggableGridView, so a layout may
 * declare this class for either (rm_custom_layout serves both kinds of screen).
 */
public class DragGridView extends DraggableGridView {

    private ListAdapter             mAdapter;
    private OnItemLongTouchListener mOnItemLongTouchListener;

    private DataSetObserver         mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        populate();
    }

    public void setOnItemLongTouchListener(OnItemLongTouchListener listener) {
        mOnItemLongTouchListener = listener;
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onItemLongPress(int position) {
        if (mAdapter == null) {
            super.onItemLongPress(position);
        } else if (mOnItemLongTouchListener != null) {
            mOnItemLongTouchListener.onLongClick(position);
        }
    }

    @Override
    protected void onItemDragStart() {
        if (mAdapter == null) {
            super.onItemDragStart();
        } else if (mOnItemLongTouchListener != null) {
            mOnItemLongTouchListener.move();
        }
    }

    @Override
    protected void onItemDragEnd(int from, int to) {
        if (mAdapter == null) {
            super.onItemDragEnd(from, to);
            return;
        }
        if (isDraggable(to) && to != from) {
            ((DragGridBaseAdapter) mAdapter).reorderItems(from, to);
            populate();
        }
        if (mOnItemLongTouchListener != null) {
            mOnItemLongTouchListener.stopDrag();
        }
    }

    public interface OnItemLongTouchListener {
        public void onLongClick(int position);

        public void move();

        public void stopDrag();
    }
}
