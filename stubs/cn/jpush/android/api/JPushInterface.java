// Stand-in for the JPush SDK's public API (not its code): push on/off, alias and tags are kept in SharedPreferences; nothing is sent to a server.
package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.util.PreferenceUtil;

import java.util.Set;

public final class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	static final String KEY_STOPPED = "push_stopped";
	static final String KEY_ALIAS = "alias";
	static final String KEY_TAGS = "tags";
	private static final String TAG = "JPush";

	public static void init(Context context) {
		if (!JPushInitializer.init(context)) {
			Log.w(TAG, "init: push is not configured");
		}
	}

	public static void stopPush(Context context) {
		PreferenceUtil.putInt(context, KEY_STOPPED, 1);
		PreferenceUtil.commit(context);
	}

	public static void resumePush(Context context) {
		PreferenceUtil.putInt(context, KEY_STOPPED, 0);
		PreferenceUtil.commit(context);
	}

	public static boolean isPushStopped(Context context) {
		return PreferenceUtil.getInt(context, KEY_STOPPED, 0) == 1;
	}

	// a null alias or tag set leaves the stored one as it is
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		if (alias != null) {
			PreferenceUtil.putString(context, KEY_ALIAS, alias);
		}
		if (tags != null) {
			PreferenceUtil.putString(context, KEY_TAGS, TextUtils.join(",", tags));
		}
		PreferenceUtil.commit(context);
	}

	public static PushNotificationBuilder getPushNotificationBuilder(int builderId) {
		return new PushNotificationBuilder(JPushInitializer.appContext);
	}

	// the stand-in offers no way to register a custom builder
	public static boolean hasCustomBuilder(int builderId) {
		return false;
	}
}
