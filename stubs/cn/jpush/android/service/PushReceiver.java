// Stand-in for the JPush SDK's receiver (not its code): hands what it gets to the app's receivers as JPushInterface broadcasts, unless push is stopped.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private static final List<String> APP_ACTIONS = Arrays.asList(
			JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_UNREGISTER,
			JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.ACTION_NOTIFICATION_RECEIVED,
			JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.ACTION_RICHPUSH_CALLBACK);

	// an app action is passed on as it is; anything else is a tapped notification
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.isPushStopped(context)) {
			Log.d(TAG, "push stopped, dropped " + intent.getAction());
			return;
		}
		String action = APP_ACTIONS.contains(intent.getAction())
				? intent.getAction() : JPushInterface.ACTION_NOTIFICATION_OPENED;
		Intent out = new Intent(action);
		if (intent.getExtras() != null) {
			out.putExtras(intent.getExtras());
		}
		out.setPackage(context.getPackageName());
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(out, 0);
		for (ResolveInfo info : receivers) {
			if (PushReceiver.class.getName().equals(info.activityInfo.name)) {
				continue;
			}
			Intent one = new Intent(out);
			one.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			context.sendBroadcast(one);
		}
	}
}
