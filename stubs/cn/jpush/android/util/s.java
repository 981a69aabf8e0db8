// Stand-in for the JPush SDK's short-named string check (not its code).
package cn.jpush.android.util;

public final class s {

	public static boolean a(String value) {
		return StringUtils.isEmpty(value);
	}
}
