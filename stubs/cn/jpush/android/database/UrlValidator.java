// Stand-in for the JPush SDK's URL check (not its code).
package cn.jpush.android.database;

import android.webkit.URLUtil;

public final class UrlValidator {

	public static boolean isValid(String url) {
		return URLUtil.isValidUrl(url);
	}
}
