package com.norvidor.rmt.view;

/**
 * Told when a WheelView's current item changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
