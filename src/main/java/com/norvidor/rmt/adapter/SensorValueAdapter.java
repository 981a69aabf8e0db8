/*
 * Shows a list of strings, one per row, each in the sensor_value text view of
 * sensor_value_item_layout. Views found on inflation are kept in a ViewHolder tag, so recycled
 * rows skip findViewById.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvidor.rmt.R;

import java.util.List;

public class SensorValueAdapter extends ArrayAdapter< String > {

    private LayoutInflater mInflater;

    /**
     * textViewResourceId goes to ArrayAdapter, but getView below inflates its own layout and does
     * not use it.
     */
    public SensorValueAdapter( Context context, int textViewResourceId,
            List< String > objects ) {
        super( context, textViewResourceId, objects );
        this.mInflater = LayoutInflater.from( context );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        ViewHolder holder;
        if ( convertView == null ) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(
                    R.layout.sensor_value_item_layout, null );
            holder.sensorValue = ( TextView ) convertView
                    .findViewById( R.id.sensor_value );
            convertView.setTag( holder );
        }
        else {
            holder = ( ViewHolder ) convertView.getTag();
        }

        // The text comes from ArrayAdapter's own copy of the item at this position.
        holder.sensorValue.setText( this.getItem( position ) );
        return convertView;
    }

    class ViewHolder {
        TextView sensorValue;
    }

}
