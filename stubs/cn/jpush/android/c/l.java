// Stand-in for the JPush SDK's short-named logger (not its code): each call writes one android.util.Log line naming its call site.
package cn.jpush.android.c;

import android.util.Log;

public final class l {

	private static void log(int priority) {
		Log.println(priority, "JPush", new Throwable().getStackTrace()[2].toString());
	}

	public static void a() {
		log(Log.VERBOSE);
	}

	public static void b() {
		log(Log.DEBUG);
	}

	public static void d() {
		log(Log.WARN);
	}

	public static void e() {
		log(Log.ERROR);
	}

	public static void h() {
		log(Log.ERROR);
	}
}
