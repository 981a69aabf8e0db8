// Stand-in for the JPush SDK's short-named logger (not its code): writes android.util.Log lines.
package cn.jpush.android.util;

import android.util.Log;

public final class l {

	public static void b() {
		Log.d("JPush", new Throwable().getStackTrace()[1].toString());
	}

	public static void b(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void b(String tag, String msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void a(String tag, String msg, Throwable t) {
		Log.w(tag, String.valueOf(msg), t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
