package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;

import java.util.List;

/**
 * Dialog showing items as an icon grid, COLUMNS to a row, with a cancel row below. A tap closes
 * the dialog and reports the item's index in the list; cancel only closes it.
 */
public class BLGrildAlert {

    private static final int COLUMNS = 3;

    public static interface OnAlertSelectId {
        public void onClick(int whichButton);
    }

    public static class BLGrildItem {
        private int iconResId;
        private int nameResId;

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getNameResId() {
            return nameResId;
        }

        public void setNameResId(int nameResId) {
            this.nameResId = nameResId;
        }
    }

    public static Dialog showAlert(Context context, String title, List<BLGrildItem> items,
            final OnAlertSelectId onAlertSelectId) {
        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setId(R.id.alert_title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setText(title);
            layout.addView(titleView);
        }

        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row);
            }
            final int which = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(context);
            icon.setImageResource(items.get(i).getIconResId());
            cell.addView(icon);
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(items.get(i).getNameResId());
            cell.addView(name);
            cell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    onAlertSelectId.onClick(which);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The last row is filled up with empty cells so every cell has the same width.
        for (int i = items.size(); i % COLUMNS != 0; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }

        TextView cancel = new TextView(context);
        cancel.setId(R.id.btn_close);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        layout.addView(cancel);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
