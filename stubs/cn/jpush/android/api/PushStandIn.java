// Stand-in for the JPush push server (not its code): hands a message to the app as the SDK does, unless push is stopped (JPushInterface).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public final class PushStandIn {

	private PushStandIn() {
	}

	/**
	 * Sends a custom message to the app: its receivers of ACTION_MESSAGE_RECEIVED get the text as
	 * EXTRA_MESSAGE and extras (JSON, may be null) as EXTRA_EXTRA. Gives false, and nothing
	 * arrives, while push is stopped.
	 */
	public static boolean sendMessage(Context context, String message, String extras) {
		if (JPushInterface.isPushStopped(context)) {
			return false;
		}
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		if (extras != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		}
		context.sendBroadcast(intent);
		return true;
	}
}
