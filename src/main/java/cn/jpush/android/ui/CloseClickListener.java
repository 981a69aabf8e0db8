/*
 * Click handler that logs the close click through Logger and then finishes the PushActivity given
 * to its constructor; it reports nothing.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.util.Logger;

final class CloseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Logger.logCloseClick();
        this.activity.finish();
    }

    final PushActivity activity;

    CloseClickListener(PushActivity pushActivity) {
        super();
        this.activity = pushActivity;
    }
}
