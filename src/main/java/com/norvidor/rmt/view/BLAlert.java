package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;

/**
 * Confirmation and input dialogs, built in code. Each method returns the dialog already shown.
 * The confirm button reports button 0 and the cancel button button 1; either then closes the
 * dialog. Back and outside taps close it without a callback.
 */
public class BLAlert {

    public static interface OnAlertClick {
        public void onClick(String text);
    }

    public static interface OnAlertSelectId {
        public void onClick(int whichButton);
    }

    public static Dialog showAlert(Context context, int message, OnAlertSelectId onAlertSelectId) {
        return showAlert(context, context.getString(message), onAlertSelectId);
    }

    public static Dialog showAlert(Context context, String message, OnAlertSelectId onAlertSelectId) {
        return show(context, null, messageView(context, message), onAlertSelectId, true, true, null, null);
    }

    public static Dialog showAlert(Context context, int title, int message, OnAlertSelectId onAlertSelectId) {
        return show(context, context.getString(title), messageView(context, context.getString(message)),
                onAlertSelectId, true, true, null, null);
    }

    public static Dialog showAlert(Context context, int title, int message, int yesText, int noText,
            OnAlertSelectId onAlertSelectId) {
        return show(context, context.getString(title), messageView(context, context.getString(message)),
                onAlertSelectId, true, true, context.getString(yesText), context.getString(noText));
    }

    /**
     * Shows the caller's own content view with both buttons. Null texts give the default labels.
     */
    public static Dialog showAlert(Context context, int title, View content, OnAlertSelectId onAlertSelectId,
            String yesText, String noText) {
        return show(context, context.getString(title), content, onAlertSelectId, true, true, yesText, noText);
    }

    /**
     * showYes and showNo choose which of the two buttons appear; with neither the dialog has no
     * buttons and the caller dismisses it.
     */
    public static Dialog showAlert(Context context, int title, View content, OnAlertSelectId onAlertSelectId,
            boolean showYes, boolean showNo, String yesText, String noText) {
        return show(context, context.getString(title), content, onAlertSelectId, showYes, showNo, yesText, noText);
    }

    /**
     * Text input prefilled with text. Confirm passes the text as typed, empty text included.
     */
    public static Dialog showEditAlert(Context context, int title, String text, final OnAlertClick onAlertClick) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        return show(context, context.getString(title), editText, new OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                if (whichButton == 0) {
                    onAlertClick.onClick(editText.getText().toString());
                }
            }
        }, true, true, null, null);
    }

    private static TextView messageView(Context context, String message) {
        TextView textView = new TextView(context);
        textView.setText(message);
        return textView;
    }

    private static Dialog show(Context context, String title, View content, final OnAlertSelectId onAlertSelectId,
            boolean showYes, boolean showNo, String yesText, String noText) {
        final Dialog dlg = new Dialog(context, R.style.BLTheme_Dialog);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setId(R.id.alert_title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setText(title);
            titleView.setPadding(0, 0, 0, padding);
            layout.addView(titleView);
        }
        layout.addView(content);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0, padding, 0, 0);
        if (showNo) {
            buttonLayout.addView(button(context, dlg, R.id.btn_close, noText != null ? noText : context.getString(R.string.cancel),
                    onAlertSelectId, 1));
        }
        if (showYes) {
            buttonLayout.addView(button(context, dlg, R.id.btn_yes, yesText != null ? yesText : context.getString(R.string.yes),
                    onAlertSelectId, 0));
        }
        layout.addView(buttonLayout);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    private static Button button(Context context, final Dialog dlg, int id, String text,
            final OnAlertSelectId onAlertSelectId, final int which) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (onAlertSelectId != null) {
                    onAlertSelectId.onClick(which);
                }
            }
        });
        return button;
    }
}
