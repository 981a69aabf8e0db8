// Stand-in for the JPush SDK's icon download callback (not its code): hands the result to the notification handler.
package cn.jpush.android.api;

import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.DownloadCallback;

final class ImageDownloadCallback implements DownloadCallback {
	private final NotificationHandler mHandler;
	private final int mNotificationId;

	ImageDownloadCallback(NotificationHandler handler, int notificationId, PushMessage2 message) {
		mHandler = handler;
		mNotificationId = notificationId;
	}

	@Override
	public void onDownloadFinished(boolean success, String path) {
		mHandler.obtainMessage(mNotificationId, success ? path : null).sendToTarget();
	}
}
