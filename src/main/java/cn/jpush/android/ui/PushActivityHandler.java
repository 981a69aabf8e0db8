/*
 * Runs the PushActivity's timed UI steps. Messages 0, 2 and 4 set the orientation, drop pending
 * copies of themselves and their follow-ups, and queue a follow-up one second later; 3 and 5 call
 * comeToEnd. Message 6 carries an APK path in obj.
 */
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.DeviceHelper;

final class PushActivityHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default: {
                return;
            }
            case 0: {
                // Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE; clearing 0 and 1 first means a
                // burst of 0 messages leaves a single follow-up, timed from the last one.
                this.activity.setRequestedOrientation(0);
                this.activity.handler.removeMessages(0);
                this.activity.handler.removeMessages(1);
                this.sendEmptyMessageDelayed(1, 1000L);
                return;
            }
            case 2: {
                // Orientation 1 is SCREEN_ORIENTATION_PORTRAIT; for example, message 2 at t=0
                // queues 3 for t=1000 ms, which then reaches comeToEnd.
                this.activity.setRequestedOrientation(1);
                this.activity.handler.removeMessages(2);
                this.activity.handler.removeMessages(3);
                this.sendEmptyMessageDelayed(3, 1000L);
                return;
            }
            case 4: {
                this.activity.setRequestedOrientation(1);
                this.activity.handler.removeMessages(4);
                this.activity.handler.removeMessages(5);
                this.sendEmptyMessageDelayed(5, 1000L);
                return;
            }
            case 3:
            case 5: {
                this.activity.comeToEnd();
                return;
            }
            case 6: {
                // Only while a progress dialog exists is it dismissed, the file opened, action
                // 1007 reported and the activity finished; with no dialog, message 6 does nothing.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    DeviceHelper.openApkFile(this.activity.getApplicationContext(), (String)message.obj);
                    ServiceInterface.reportAction(this.activity.messageId, 1007, this.activity);
                    this.activity.finish();
                    return;
                }
            }
        }
    }

    final PushActivity activity;

    PushActivityHandler(PushActivity pushActivity) {
        super();
        this.activity = pushActivity;
    }
}
