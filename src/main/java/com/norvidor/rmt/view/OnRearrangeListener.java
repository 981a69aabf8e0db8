package com.norvidor.rmt.view;

public interface OnRearrangeListener { void onRearrange(int oldIndex, int newIndex); }
