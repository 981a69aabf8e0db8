// Stand-in for the JPush SDK's short-named package check (not its code).
package cn.jpush.android.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class l {

	// whether the package is installed with at least that version code
	public static boolean a(String packageName, int versionCode, Context context) {
		if (packageName == null) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
