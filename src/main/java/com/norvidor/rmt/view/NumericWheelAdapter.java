package com.norvidor.rmt.view;

/**
 * Wheel items for the whole numbers minValue..maxValue, both included, each formatted with
 * format. Item index 0 is minValue, so with minValue 0 the index equals the number.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int    minValue;
    private int    maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
