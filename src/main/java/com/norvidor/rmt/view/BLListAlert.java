package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.rmt.R;

/**
 * Bottom sheet listing items, one row each, with a cancel row last. A tap closes the sheet and
 * reports the row's index; the cancel row reports items.length. The sheet is returned already
 * shown.
 */
public class BLListAlert {

    public static interface OnAlertSelectId {
        public void onClick(int whichButton);
    }

    public static Dialog showAlert(Context context, String title, String[] items, OnAlertSelectId onAlertSelectId) {
        return showAlert(context, title, items, null, onAlertSelectId, null);
    }

    /**
     * exit is the cancel row's text; null or empty gives the default cancel label.
     */
    public static Dialog showAlert(Context context, String title, String[] items, String exit,
            final OnAlertSelectId onAlertSelectId, DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumWidth(10000);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setId(R.id.alert_title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setText(title);
            layout.addView(titleView);
        }

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i <= items.length; i++) {
            final int which = i;
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            if (i < items.length) {
                row.setText(items[i]);
            } else {
                row.setText(TextUtils.isEmpty(exit) ? context.getString(R.string.cancel) : exit);
            }
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    onAlertSelectId.onClick(which);
                }
            });
            itemLayout.addView(row);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(itemLayout);
        layout.addView(scrollView);

        Window win = dlg.getWindow();
        LayoutParams params = win.getAttributes();
        params.x = 0;
        params.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(params);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnCancelListener(cancelListener);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
