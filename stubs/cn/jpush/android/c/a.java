// Stand-in for the JPush SDK's short-named app helpers (not its code): open the app, deliver a silent task, open an installer.
package cn.jpush.android.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushReceiver;

import java.io.File;

public final class a {

	// the app's launch intent carrying the task
	public static Intent a(Context context, cn.jpush.android.a.d task, boolean clearTop) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra(JPushInterface.EXTRA_EXTRA, task.c);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}

	// a task without a notification goes to the app as a custom message
	public static void a(Context context, cn.jpush.android.a.d task) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.setClass(context, PushReceiver.class);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, task.z);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, task.e());
		context.sendBroadcast(intent);
	}

	public static void e(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
