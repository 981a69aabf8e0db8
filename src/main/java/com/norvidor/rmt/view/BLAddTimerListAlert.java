package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Menu of timer task types to add. A tap on a type reports its index in items; cancel only closes
 * the menu.
 */
public class BLAddTimerListAlert {

    public static interface OnAlertSelectId {
        public void onClick(int whichButton);
    }

    public static Dialog showAlert(Context context, final String[] items, final OnAlertSelectId onAlertSelectId) {
        return BLListAlert.showAlert(context, null, items, new BLListAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                if (whichButton < items.length) {
                    onAlertSelectId.onClick(whichButton);
                }
            }
        });
    }
}
