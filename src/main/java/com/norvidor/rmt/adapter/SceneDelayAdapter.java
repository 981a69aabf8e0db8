package com.norvidor.rmt.adapter;

import com.norvidor.rmt.view.WheelAdapter;

/**
 * Wheel values run from min upward in steps of spaceValue.
 */
public class SceneDelayAdapter implements WheelAdapter {

    private float min;
    private float max;
    private float spaceValue;

    public SceneDelayAdapter( float min, float max, float spaceValue ) {
        this.min = min;
        this.max = max;
        this.spaceValue = spaceValue;
    }

    @Override
    public String getItem( int index ) {
        // Example: min 0, spaceValue 0.5, index 3 gives "1.5".
        return String.valueOf( this.min + index * this.spaceValue );
    }

    @Override
    public int getItemsCount( ) {
        // The count is truncated. With min 0, max 10 and step 0.5 there are 20 items, the last
        // being "9.5", so max itself is never shown.
        return (int)( ( this.max - this.min ) / this.spaceValue );
    }

    @Override
    public int getMaximumLength( ) {
        int maxInt = (int)this.max;
        int minInt = (int)this.min;
        // Width starts from the integer parts, plus one character for a minus sign when
        // min is negative, and is widened to the longest item label.
        int maxLen = Integer.toString( Math.max( Math.abs( maxInt ), Math.abs( minInt ) ) ).length();
        if ( this.min < 0 ) {
            maxLen++;
        }
        for ( int i = 0; i < getItemsCount( ); i++ ) {
            maxLen = Math.max( maxLen, getItem( i ).length() );
        }
        return maxLen;
    }
}
