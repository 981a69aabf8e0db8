package com.norvidor.rmt.view;

public interface OnWheelChangedListener { void onChanged(WheelView wheel, int oldValue, int newValue); }
