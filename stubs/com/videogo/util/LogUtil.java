// Stand-in for the camera SDK (not its code): log lines go to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

	public static void debugLog(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void infoLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warnLog(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void errorLog(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void errorLog(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
