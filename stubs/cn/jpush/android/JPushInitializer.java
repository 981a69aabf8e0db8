// Stand-in for the JPush SDK's start-up state (not its code): app context, and the app key and channel from the manifest meta-data.
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.util.StringUtils;

public final class JPushInitializer {
	public static final String META_APPKEY = "JPUSH_APPKEY";
	public static final String META_CHANNEL = "JPUSH_CHANNEL";

	public static Context appContext;
	public static String appKey;
	public static String appName;
	public static String channel;
	public static boolean disabled;

	// true when the manifest gives an app key
	public static boolean init(Context context) {
		appContext = context.getApplicationContext();
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appName = String.valueOf(pm.getApplicationLabel(info));
			Bundle meta = info.metaData;
			if (meta != null) {
				appKey = meta.getString(META_APPKEY);
				channel = meta.getString(META_CHANNEL);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("JPush", "no application info", e);
		}
		disabled = StringUtils.isEmpty(appKey);
		if (disabled) {
			Log.w("JPush", "no " + META_APPKEY + " meta-data in the manifest");
		}
		return !disabled;
	}
}
