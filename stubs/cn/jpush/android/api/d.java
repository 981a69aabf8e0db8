// Stand-in for the JPush SDK's short-named notification helper (not its code): ids and notifications for download tasks.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class d {

	// one id per task and bucket (0 the message, 1 its download)
	public static int a(cn.jpush.android.a.d task, int bucket) {
		int hash = task.c == null ? 0 : task.c.hashCode();
		return Math.abs(hash * 31 + bucket);
	}

	public static Notification a(Context context, int id, Intent intent, cn.jpush.android.a.d task,
			boolean appIcon, boolean broadcast) {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pending = broadcast
				? PendingIntent.getBroadcast(context, id, intent, flags)
				: PendingIntent.getActivity(context, id, intent, flags);
		return new Notification.Builder(context)
				.setSmallIcon(appIcon ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_download_done)
				.setContentTitle(task.z)
				.setContentText(task.A)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.build();
	}
}
