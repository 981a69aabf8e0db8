/*
 * Exposes an int array to a WheelAdapter consumer, turning each item into its decimal string when
 * asked.
 */
package com.norvidor.rmt.view;

/**
 * The simple Array wheel adapter
 */
public class IntegerWheelAdapter implements WheelAdapter
{

    // items
    private int[] items;

    /**
     * Contructor
     * 
     * @param intItems the items
     */
    public IntegerWheelAdapter(int[] intItems)
    {
        // The array is kept by reference, so later changes to it show up in the wheel.
        this.items = intItems;
    }

    @Override
    public String getItem(int index)
    {
        return String.valueOf(items[index]);
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    @Override
    public int getMaximumLength()
    {
        return 0;
    }
}
