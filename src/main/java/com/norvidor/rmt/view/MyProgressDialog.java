package com.norvidor.rmt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.rmt.R;

/**
 * Waiting dialog: a spinning progress bar with a message beside it. createDialog starts with the
 * loading text; createNoContentDialog shows the spinner only.
 */
public class MyProgressDialog extends Dialog {

    private TextView mMessageView;

    private MyProgressDialog(Context context, boolean withMessage) {
        super(context, R.style.BLTheme_Dialog);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));

        mMessageView = new TextView(context);
        mMessageView.setPadding(padding, 0, 0, 0);
        mMessageView.setText(R.string.loading);
        mMessageView.setVisibility(withMessage ? View.VISIBLE : View.GONE);
        layout.addView(mMessageView);

        setContentView(layout);
    }

    public static MyProgressDialog createDialog(Context context) {
        return new MyProgressDialog(context, true);
    }

    public static MyProgressDialog createNoContentDialog(Context context) {
        return new MyProgressDialog(context, false);
    }

    public void setMessage(int resId) {
        mMessageView.setText(resId);
        mMessageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
    }
}
