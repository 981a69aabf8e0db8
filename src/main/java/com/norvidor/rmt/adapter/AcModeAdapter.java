package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvidor.rmt.db.data.ButtonData;

import java.util.List;

/**
 * One text row per custom air-conditioner mode button, showing the button's name. The resource
 * passed to the superclass is not used for rows.
 */
public class AcModeAdapter extends ArrayAdapter<ButtonData> {

    private LayoutInflater mInflater;

    public AcModeAdapter(Context context, int resource, List<ButtonData> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
