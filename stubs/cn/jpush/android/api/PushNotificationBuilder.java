// Stand-in for the JPush SDK's notification builder (not its code): a basic notification with the app's icon and label.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

import java.util.Map;

public class PushNotificationBuilder {
	private final Context mContext;

	public PushNotificationBuilder(Context context) {
		mContext = context;
	}

	// no extra argument is attached to the notification intent
	public String getExtraArg() {
		return null;
	}

	public Notification buildNotification(String title, Map<String, String> extras) {
		return new Notification.Builder(mContext)
				.setSmallIcon(mContext.getApplicationInfo().icon)
				.setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
				.setContentText(title)
				.setWhen(System.currentTimeMillis())
				.build();
	}
}
