// Stand-in for the JPush SDK's delayed-notification handler (not its code): posts the notification once its icon is fetched.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NotificationHandler extends Handler {
	private final Notification mNotification;
	private final NotificationManager mManager;

	NotificationHandler(Looper looper, Notification notification, NotificationManager manager) {
		super(looper);
		mNotification = notification;
		mManager = manager;
	}

	// what: notification id, obj: the fetched icon file or null
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String) {
			mNotification.largeIcon = BitmapFactory.decodeFile((String) msg.obj);
		}
		mManager.notify(msg.what, mNotification);
	}
}
