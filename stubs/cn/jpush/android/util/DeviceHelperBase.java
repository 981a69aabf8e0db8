// Stand-in for the JPush SDK (not its code): the DeviceHelper members its callers use that the partial copy lacks.
package cn.jpush.android.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationDispatcher;
import cn.jpush.android.database.PushMessage;
import cn.jpush.android.database.PushMessage2;

public abstract class DeviceHelperBase {
	private static final String KEY_UPDATE_INFO = "update_info";

	DeviceHelperBase() {
	}

	public static String getImei(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return DeviceHelper.getDeviceIdentifier(context);
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warnException();
		}
		return "";
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	// ConnectivityManager.TYPE_*, -1 without a network
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	public static boolean isConnected(Context context) {
		return DeviceHelper.isNetworkConnected(context);
	}

	public static int getPacketType(byte[] packet) {
		return DeviceHelper.parseHeaderFlag(packet);
	}

	// whether the app has a receiver for the custom-message broadcast
	public static boolean isReceiverReady(Context context) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
	}

	public static boolean isReceiverAvailable(Context context, String className) {
		return DeviceHelper.isReceiverDeclared(context, className);
	}

	public static boolean isServiceEnabled(Context context) {
		return !JPushInterface.isPushStopped(context);
	}

	public static void onServiceDestroyed(Context context) {
		DeviceHelper.releaseWakeLock();
	}

	public static void afterHeartbeat() {
		DeviceHelper.releaseWakeLock();
	}

	public static void setUpdateInfo(String info) {
		PreferenceUtil.putString(JPushInitializer.appContext, KEY_UPDATE_INFO, info);
	}

	public static void showNotification(Context context, PushMessage message) {
		NotificationDispatcher.showNotification(context, message, false, false);
	}

	public static Intent getAppIntent(Context context, PushMessage2 message, boolean replace) {
		return DeviceHelper.createPushIntent(context, message, replace);
	}

	public static boolean isSilenceTime(Context context) {
		return DeviceHelper.isInSilentHours(context);
	}

	public static String buildErrorDetail(Context context, String url) {
		return url + " (" + DeviceHelper.getNetworkTypeName(context) + ")";
	}

	public static void openApkFile(Context context, String path) {
		DeviceHelper.openFile(context, path);
	}
}
