// Stand-in for the JPush SDK's preference helper (not its code): one SharedPreferences file.
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONObject;

public final class PreferenceUtil {
	private static final String FILE = "cn.jpush.preferences";
	private static final String KEY_SEQUENCE = "sequence";
	private static final String KEY_SHORT = "short_value";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	// writes what apply() left pending
	public static void commit(Context context) {
		prefs(context).edit().commit();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static int nextSequence(Context context) {
		int next = getInt(context, KEY_SEQUENCE, 0) + 1;
		prefs(context).edit().putInt(KEY_SEQUENCE, next).commit();
		return next;
	}

	public static short readShort(Context context) {
		return (short) getInt(context, KEY_SHORT, 0);
	}

	// keeps every value of the settings object as a string
	public static void saveConfig(Context context, JSONObject config) {
		SharedPreferences.Editor editor = prefs(context).edit();
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			editor.putString(key, config.optString(key));
		}
		editor.commit();
	}
}
