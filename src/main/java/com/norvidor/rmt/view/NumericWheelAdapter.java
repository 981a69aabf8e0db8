package com.norvidor.rmt.view;

public class NumericWheelAdapter implements WheelAdapter { public int getItemsCount(){return 0;} public String getItem(int i){return null;} public int getMaximumLength(){return 0;} }
