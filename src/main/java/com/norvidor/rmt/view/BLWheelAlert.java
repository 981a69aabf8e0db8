/*
 * Builds three kinds of bottom-anchored picker dialog that share one layout: a title, a wheel of
 * choices, and confirm and close buttons. Each builder fills the wheel through a different
 * adapter, sets the starting position, wires the buttons, shows the dialog and returns it to the
 * caller. Confirm passes the wheel's selection to OnAlertClick and then dismisses. Close, or a tap
 * outside, dismisses without calling back. showAlert works with a numeric range and turns wheel
 * positions back into values, while both showTextAlert overloads report the raw wheel index.
 */
package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.adapter.SceneDelayAdapter;

public class BLWheelAlert {
    /**
     * Receives a value from showAlert but an index from showTextAlert, and is called only from the
     * confirm button.
     */
    public static interface OnAlertClick {
        public void onClick(int index);
    }

    /**
     * defaultvalue, and the value reported on confirm, are real values in min..max rather than
     * wheel positions, so they are shifted by min in both directions.
     */
    public static Dialog showAlert(Context context, int title,
            int defaultvalue, final int min, final int max, final OnAlertClick onAlertClick) {

        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bl_time_alert_layout, null);

        // Asks for a width wider than any screen, so the content takes all the width the dialog
        // window allows.
        layout.setMinimumWidth(10000);

        final WheelView wheelView = (WheelView) layout.findViewById(R.id.value_list);

        TextView yesBtn = (TextView)layout.findViewById(R.id.btn_yes);
        TextView cancelBtn = (TextView)layout.findViewById(R.id.btn_close);
        TextView tView = (TextView)layout.findViewById(R.id.alert_title);

        tView.setText(title);

        SceneDelayAdapter sceneDelayAdapter = new SceneDelayAdapter(min, max, 1.0F);

        wheelView.setAdapter(sceneDelayAdapter);
        // A cyclic wheel wraps from the last value back to min when scrolled past the end.
        wheelView.setCyclic(true);
        // Position is value minus min: with min 5 and defaultvalue 10 the wheel starts at position
        // 5.
        wheelView.setCurrentItem(defaultvalue - min);
        wheelView.setLabel(context.getString(R.string.tem_unit));
        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the shift: position 5 with min 5 is reported as 10.
                onAlertClick.onClick(wheelView.getCurrentItem() + min);
                dlg.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });

        Window win = dlg.getWindow();
        // getAttributes returns the window's own parameters, so these edits change the window in
        // place before it is shown.
        LayoutParams params = win.getAttributes();

        params.x = 0;
        params.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(params);

        // Tapping outside dismisses the dialog and never calls onAlertClick.
        dlg.setCanceledOnTouchOutside(true);

        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * defaultindex is a position in data, and the callback gets a position too, so the caller
     * looks up data[index] itself; this wheel is not cyclic and shows five rows.
     */
    public static Dialog showTextAlert(Context context, int title, int defaultindex, final int[] data, final OnAlertClick onAlertClick) {

        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bl_time_alert_layout, null);

        layout.setMinimumWidth(10000);

        final WheelView wheelView = (WheelView) layout.findViewById(R.id.value_list);

        TextView yesBtn = (TextView)layout.findViewById(R.id.btn_yes);
        TextView cancelBtn = (TextView)layout.findViewById(R.id.btn_close);
        TextView tView = (TextView)layout.findViewById(R.id.alert_title);

        tView.setText(title);

        IntegerWheelAdapter adapter = new IntegerWheelAdapter(data);

        wheelView.setAdapter(adapter);
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(defaultindex);
        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertClick.onClick(wheelView.getCurrentItem());
                dlg.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });

        Window win = dlg.getWindow();
        LayoutParams params = win.getAttributes();

        params.x = 0;
        params.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(params);

        dlg.setCanceledOnTouchOutside(true);

        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * Same flow as the int[] overload, with TextWheelAdapter showing the strings; the callback
     * again receives the index into data.
     */
    public static Dialog showTextAlert(Context context, int title, int defaultindex, final String[] data, final OnAlertClick onAlertClick) {

        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bl_time_alert_layout, null);

        layout.setMinimumWidth(10000);

        final WheelView wheelView = (WheelView) layout.findViewById(R.id.value_list);

        TextView yesBtn = (TextView)layout.findViewById(R.id.btn_yes);
        TextView cancelBtn = (TextView)layout.findViewById(R.id.btn_close);
        TextView tView = (TextView)layout.findViewById(R.id.alert_title);

        tView.setText(title);

        TextWheelAdapter adapter = new TextWheelAdapter(data);

        wheelView.setAdapter(adapter);
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(defaultindex);
        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertClick.onClick(wheelView.getCurrentItem());
                dlg.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });

        Window win = dlg.getWindow();
        LayoutParams params = win.getAttributes();

        params.x = 0;
        params.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(params);

        dlg.setCanceledOnTouchOutside(true);

        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }
}
