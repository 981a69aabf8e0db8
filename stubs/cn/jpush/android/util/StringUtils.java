// Stand-in for the JPush SDK's string helpers (not its code).
package cn.jpush.android.util;

public final class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	// a UUID without its dashes
	public static String toIdString(String uuid) {
		return uuid == null ? null : uuid.replace("-", "");
	}
}
