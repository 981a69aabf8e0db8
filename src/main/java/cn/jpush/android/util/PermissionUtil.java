/*
 * Looks up the app's own package with the permissions flag and returns the permission names its
 * manifest requests. It returns null when the lookup throws NameNotFoundException, and the array
 * can also be null when no permissions are requested.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PermissionUtil {

    /**
     * 获取 APK 在 AndroidManifest 中申请的权限列表
     *
     * @param context 上下文
     * @return 权限列表
     */
    public static String[] getRequestedPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.fatal();
        }
        return null;
    }

}
