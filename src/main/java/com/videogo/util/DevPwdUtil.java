/*
 * Keeps per-device passwords for the current user in two SharedPreferences files keyed by device
 * ID. One file is named from the user name plus "_devinfo" and the other from the user name plus
 * "_devinfosafemode". Values are DES-encrypted with the result of Utils.getAndroidID(context) as
 * the key and stored as Base64. A device whose getSupportChangeSafePasswd is 1 uses the safe-mode
 * file and any other device uses the verify-code file. getPwd and savePwd(DeviceInfoEx, String)
 * choose the file the same way, so reads find what writes stored.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.InnerException;

public class DevPwdUtil {
    public DevPwdUtil() {
    }

    /**
     * Wipes both files only for the user currently held in LocalInfo; other users' files stay
     * because the user name is part of each file name.
     */
    public static void clearDevPwd(Context context) {
        LocalInfo localInfo = LocalInfo.getInstance();
        SharedPreferences preferences = context.getSharedPreferences((new StringBuilder()).append(localInfo.getUserName()).append("_").append("devinfo").toString(), Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        editor = context.getSharedPreferences((new StringBuilder()).append(localInfo.getUserName()).append("_").append("devinfosafemode").toString(), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns null when no password is stored for the device or when decryption fails.
     */
    public static String getPwd(DeviceInfoEx deviceInfoEx) {
        LocalInfo localInfo = LocalInfo.getInstance();
        String pwd;
        if (deviceInfoEx.getSupportChangeSafePasswd() == 1)
            pwd = getSafeModePwd(localInfo.getContext(), deviceInfoEx.getDeviceID(), localInfo.getUserName());
        else
            pwd = getVerifyCodePwd(localInfo.getContext(), deviceInfoEx.getDeviceID(), localInfo.getUserName());
        return pwd;
    }

    public static String getSafeModePwd(Context context, String deviceId, String userName) {
        String stored = context.getSharedPreferences((new StringBuilder()).append(userName).append("_").append("devinfosafemode").toString(), Context.MODE_PRIVATE).getString(deviceId, null);
        // Only whether a value exists is logged; the stored text itself is masked.
        LogUtil.debugLog("DevPwdUtil", (new StringBuilder()).append(deviceId).append(":getpwd->").append(stored == null ? "null" : "***").toString());
        if (stored == null)
            return null;
        else
            return DESHelper.decryptWithBase64(stored, Utils.getAndroidID(context));
    }

    public static String getVerifyCodePwd(Context context, String deviceId, String userName) {
        String stored = context.getSharedPreferences((new StringBuilder()).append(userName).append("_").append("devinfo").toString(), Context.MODE_PRIVATE).getString(deviceId, null);
        LogUtil.debugLog("pwd", (new StringBuilder()).append(deviceId).append(":getpwd->").append(stored == null ? "null" : "***").toString());
        if (stored == null)
            return null;
        String pwd = DESHelper.decryptWithBase64(stored, Utils.getAndroidID(context));
        LogUtil.debugLog("pwd", (new StringBuilder()).append("get->").append(pwd == null ? "null" : "***").toString());
        return pwd;
    }

    public static void savePwd(DeviceInfoEx deviceInfoEx, String pwd) {
        LocalInfo localInfo = LocalInfo.getInstance();
        if (deviceInfoEx.getSupportChangeSafePasswd() == 1)
            saveSafeModePwd(localInfo.getContext(), deviceInfoEx.getDeviceID(), pwd, localInfo.getUserName());
        else
            saveVerifyCodePwd(localInfo.getContext(), deviceInfoEx.getDeviceID(), pwd, localInfo.getUserName());
    }

    /**
     * For a known device, its encrypted password is compared with the MD5 of the MD5 of pwd, and
     * only on a match is pwd set on the object and saved locally. The cloud safe-mode password is
     * set either way. An unknown device ID, or a lookup that throws InnerException, falls back to
     * the verify-code file because there is no flag to pick the safe-mode one.
     */
    public static void savePwd(String deviceId, String pwd) {
        LocalInfo localInfo = LocalInfo.getInstance();
        DeviceInfoEx deviceInfoEx; 
        try {
        	deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);

        } catch (InnerException e) {
        	deviceInfoEx = null;
        }
        if (deviceInfoEx != null) {
            if (deviceInfoEx.getEncryptPwd() != null && deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(pwd)))) {
                deviceInfoEx.setPassword(pwd);
                savePwd(deviceInfoEx, pwd);
            }
            deviceInfoEx.setCloudSafeModePasswd(pwd);
        } else {
            saveVerifyCodePwd(localInfo.getContext(), deviceId, pwd, localInfo.getUserName());
        }
    }

    public static void saveSafeModePwd(Context context, String deviceId, String pwd, String userName) {
        String encoded = DESHelper.encrytWithBase64(pwd, Utils.getAndroidID(context));
        LogUtil.debugLog("DevPwdUtil", (new StringBuilder()).append(deviceId).append(" savepwd->").append(encoded == null ? "null" : "***").toString());
        SharedPreferences preferences = context.getSharedPreferences((new StringBuilder()).append(userName).append("_").append("devinfosafemode").toString(), Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        // If encryption fails, encoded is null, and SharedPreferences treats putString with null
        // as removing the key, so the next read returns null.
        editor.putString(deviceId, encoded);
        // commit writes to storage before returning, so a getPwd right after sees the new value.
        editor.commit();
    }

    public static void saveVerifyCodePwd(Context context, String deviceId, String pwd, String userName) {
        String encoded = DESHelper.encrytWithBase64(pwd, Utils.getAndroidID(context));
        LogUtil.debugLog("pwd", (new StringBuilder()).append(deviceId).append("\uFF1A").append("savepwd->").append(encoded == null ? "null" : "***").toString());

        SharedPreferences preferences = context.getSharedPreferences((new StringBuilder()).append(userName).append("_").append("devinfo").toString(), Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        // As in saveSafeModePwd, a null from failed encryption removes any earlier entry for this
        // device.
        editor.putString(deviceId, encoded);
        editor.commit();
    }

    private final static String TAG = "DevPwdUtil";
}
