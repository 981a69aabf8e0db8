package com.norvidor.rmt.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Gallery of period labels (weeks, months, years) on the energy screens, one text cell each.
 */
public class TimeAdapter extends ArrayAdapter<String> {

    public TimeAdapter(Context context, ArrayList<String> timeList) {
        super(context, android.R.layout.simple_gallery_item, timeList);
    }
}
