package com.norvidor.rmt.view;

/**
 * Told by DraggableGridView that the child at oldIndex was dropped at newIndex.
 */
public interface OnRearrangeListener {

    public void onRearrange(int oldIndex, int newIndex);
}
