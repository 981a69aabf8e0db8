// Stand-in for the JPush SDK's prefixed-preference base (not its code): static access to the SDK preference file.
package cn.jpush.android.util;

import cn.jpush.android.JPushInitializer;

public abstract class PrefsBase {

	protected static String getString(String key, String defValue) {
		return PreferenceUtil.getString(JPushInitializer.appContext, key, defValue);
	}

	protected static void putString(String key, String value) {
		PreferenceUtil.putString(JPushInitializer.appContext, key, value);
	}
}
