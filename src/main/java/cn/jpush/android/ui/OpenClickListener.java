/*
 * Handles the open button of a PushActivity: it reports action 1006 for the activity's messageId,
 * cancels the notification tied to its pushMessage, and only then finishes the activity.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.api.NotificationDispatcher;
import cn.jpush.android.service.ServiceInterface;

final class OpenClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ServiceInterface.reportAction(this.activity.messageId, 1006, this.activity);
        NotificationDispatcher.cancelNotificationForMessage(this.activity, this.activity.pushMessage, 0);

        this.activity.finish();
    }

    final PushActivity activity;

    OpenClickListener(PushActivity pushActivity) {
        super();
        this.activity = pushActivity;
    }
}
