// Stand-in for the WeChat SDK's platformtools.Log (not its code): writes to the Android log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
