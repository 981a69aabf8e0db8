// Stand-in for the JPush SDK's service interface (not its code): reports are only logged, tag/alias requests are kept in memory.
package cn.jpush.android.service;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasBean;
import cn.jpush.android.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public final class ServiceInterface {
	private static final String TAG = "JPush";

	// where UDP reports would go; loopback until the push server names others
	public static String defaultHost = "127.0.0.1";
	public static int defaultPort = 7000;
	public static String probeHost = "127.0.0.1";
	public static int probePort = 7001;

	public static final Map<Integer, TagAliasBean> tagAliasRequests = new HashMap<Integer, TagAliasBean>();

	public static TagAliasBean getTagAliasRequest(int sequence) {
		synchronized (tagAliasRequests) {
			return tagAliasRequests.get(sequence);
		}
	}

	public static void removeTagAliasRequest(int sequence) {
		synchronized (tagAliasRequests) {
			tagAliasRequests.remove(sequence);
		}
	}

	public static boolean isPushStopped(Context context) {
		return JPushInterface.isPushStopped(context);
	}

	public static String getIdentifier(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void reportAction(String messageId, int action, Context context) {
		Log.d(TAG, "report message " + messageId + " action " + action);
	}

	public static void reportActionWithContent(String messageId, int action, String content, Context context) {
		Log.d(TAG, "report message " + messageId + " action " + action + ": " + content);
	}

	public static void reportActionWithDetail(String messageId, int action, String detail, Context context) {
		Log.d(TAG, "report message " + messageId + " action " + action + ": " + detail);
	}

	public static void reportMessageStatus(String messageId, int status, Context context) {
		Log.d(TAG, "report message " + messageId + " status " + status);
	}

	public static void reportStatus(Context context, String appKey) {
		Log.d(TAG, "report status of " + appKey + ", push stopped: " + isPushStopped(context));
	}

	// same as reportAction
	public static void a(String messageId, int action, Context context) {
		reportAction(messageId, action, context);
	}

	// a finished download task is delivered to the app
	public static void a(Context context, cn.jpush.android.a.d task) {
		cn.jpush.android.c.a.a(context, task);
	}

	// forgets the SDK's stored state
	public static void resetPush(Context context) {
		PreferenceUtil.clear(context);
	}

	public static void setLocationHost(String host) {
		probeHost = host;
	}

	public static void setLocationPort(int port) {
		probePort = port;
	}

	public static void setMetricHost(String host) {
		defaultHost = host;
	}

	public static void setMetricPort(int port) {
		defaultPort = port;
	}
}
