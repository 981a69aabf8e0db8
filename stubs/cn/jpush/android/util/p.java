// Stand-in for the JPush SDK's short-named preference setup (not its code): gives the preference helpers the app context.
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.JPushInitializer;

public final class p {

	public static void a(Context context) {
		if (JPushInitializer.appContext == null) {
			JPushInitializer.appContext = context.getApplicationContext();
		}
	}
}
