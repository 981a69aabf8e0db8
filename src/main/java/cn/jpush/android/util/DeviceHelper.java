/*
 * Collects device and environment facts for a push client and checks that the host app's manifest
 * is set up for it. All literal text comes from a static table filled at class load, where each
 * entry passes through toXoredChars and then xorChars, so methods refer to values only by index
 * into strings or by the name lists. getDeviceIdentifier reuses a stored id that passes
 * isUsableId; otherwise getDeviceUniqueId tries the telephony id, a secure setting, a hash of the
 * Wi-Fi MAC plus model, and finally a UUID that getPersistedUuid keeps in preferences and in a
 * file on external storage. isPushConfigured checks declared components and permissions in a fixed
 * order, and registers a PushReceiver at runtime when none is declared; unregisterPushReceiver
 * undoes that only in the same case. acquireWakeLock and releaseWakeLock share one lock through
 * WakeLockManager.
 */
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ReflectHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.WakeLockManager;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the shared state is held in static fields: the string table, the
 * three permission lists, the excluded prefixes and the runtime-registered receiver.
 */
public final class DeviceHelper extends DeviceHelperBase {

	/**
	 * Permission names that isPushConfigured requires; the first one not granted makes the
	 * configuration check fail. The app's own permission is appended here during that check.
	 */
	private static final ArrayList<String> receiverNames = new ArrayList<String>();
	/**
	 * Permission names that isPushConfigured only warns about when they are not granted.
	 */
	private static final ArrayList<String> serviceNames = new ArrayList<String>();
	/**
	 * Permission names that isPushConfigured also only warns about, adding the suffix at
	 * strings[25] to the warning.
	 */
	private static final ArrayList<String> providerNames = new ArrayList<String>();
	/**
	 * Built once at class load from the external storage root plus a transformed suffix;
	 * getPersistedUuid reads and writes the id file at this path.
	 */
	private static final String cacheFilePath = Environment.getExternalStorageDirectory().getPath() + xorChars(toXoredChars(""));
	/**
	 * isUsableId rejects any id that starts with an entry here; the list is seeded in the static
	 * block and grows through addExcludedPrefix.
	 */
	private static List<String> excludedPrefixes = new ArrayList();

	//static encrypted string array
	private static final String[] strings;
	static {
		// Each slot is filled through xorStrings_classloader, which transforms the given
		// characters and stores the result at the given index.
		String[] string_array1 = new String[90];
		xorStrings_classloader(string_array1,0,toXoredChars(""));
		xorStrings_classloader(string_array1,1,toXoredChars(""));
		xorStrings_classloader(string_array1,2,toXoredChars(""));
		xorStrings_classloader(string_array1,3,toXoredChars(""));
		xorStrings_classloader(string_array1,4,toXoredChars(""));
		xorStrings_classloader(string_array1,5,toXoredChars(""));
		xorStrings_classloader(string_array1,6,toXoredChars(""));
		xorStrings_classloader(string_array1,7,toXoredChars(""));
		xorStrings_classloader(string_array1,8,toXoredChars(""));
		xorStrings_classloader(string_array1,9,toXoredChars(""));
		xorStrings_classloader(string_array1,10,toXoredChars(""));
		xorStrings_classloader(string_array1,11,toXoredChars(""));
		xorStrings_classloader(string_array1,12,toXoredChars(""));
		xorStrings_classloader(string_array1,13,toXoredChars(""));
		xorStrings_classloader(string_array1,14,toXoredChars(""));
		xorStrings_classloader(string_array1,15,toXoredChars(""));
		xorStrings_classloader(string_array1,16,toXoredChars(""));
		xorStrings_classloader(string_array1,17,toXoredChars(""));
		xorStrings_classloader(string_array1,18,toXoredChars(""));
		xorStrings_classloader(string_array1,19,toXoredChars(""));
		xorStrings_classloader(string_array1,20,toXoredChars(""));
		xorStrings_classloader(string_array1,21,toXoredChars(""));
		xorStrings_classloader(string_array1,22,toXoredChars(""));
		xorStrings_classloader(string_array1,23,toXoredChars(""));
		xorStrings_classloader(string_array1,24,toXoredChars(""));
		xorStrings_classloader(string_array1,25,toXoredChars(""));
		xorStrings_classloader(string_array1,26,toXoredChars(""));
		xorStrings_classloader(string_array1,27,toXoredChars(""));
		xorStrings_classloader(string_array1,28,toXoredChars(""));
		xorStrings_classloader(string_array1,29,toXoredChars(""));
		xorStrings_classloader(string_array1,30,toXoredChars(""));
		xorStrings_classloader(string_array1,31,toXoredChars(""));
		xorStrings_classloader(string_array1,32,toXoredChars(""));
		xorStrings_classloader(string_array1,33,toXoredChars(""));
		xorStrings_classloader(string_array1,34,toXoredChars(""));
		xorStrings_classloader(string_array1,35,toXoredChars(""));
		xorStrings_classloader(string_array1,36,toXoredChars(""));
		xorStrings_classloader(string_array1,37,toXoredChars(""));
		xorStrings_classloader(string_array1,38,toXoredChars(""));
		xorStrings_classloader(string_array1,39,toXoredChars(""));
		xorStrings_classloader(string_array1,40,toXoredChars(""));
		xorStrings_classloader(string_array1,41,toXoredChars(""));
		xorStrings_classloader(string_array1,42,toXoredChars(""));
		xorStrings_classloader(string_array1,43,toXoredChars(""));
		xorStrings_classloader(string_array1,44,toXoredChars(""));
		xorStrings_classloader(string_array1,45,toXoredChars(""));
		xorStrings_classloader(string_array1,46,toXoredChars(""));
		xorStrings_classloader(string_array1,47,toXoredChars(""));
		xorStrings_classloader(string_array1,48,toXoredChars(""));
		xorStrings_classloader(string_array1,49,toXoredChars(""));
		xorStrings_classloader(string_array1,50,toXoredChars(""));
		xorStrings_classloader(string_array1,51,toXoredChars(""));
		xorStrings_classloader(string_array1,52,toXoredChars(""));
		xorStrings_classloader(string_array1,53,toXoredChars(""));
		xorStrings_classloader(string_array1,54,toXoredChars(""));
		xorStrings_classloader(string_array1,55,toXoredChars(""));
		xorStrings_classloader(string_array1,56,toXoredChars(""));
		xorStrings_classloader(string_array1,57,toXoredChars(""));
		xorStrings_classloader(string_array1,58,toXoredChars(""));
		xorStrings_classloader(string_array1,59,toXoredChars(""));
		xorStrings_classloader(string_array1,60,toXoredChars(""));
		xorStrings_classloader(string_array1,61,toXoredChars(""));
		xorStrings_classloader(string_array1,62,toXoredChars(""));
		xorStrings_classloader(string_array1,63,toXoredChars(""));
		xorStrings_classloader(string_array1,64,toXoredChars(""));
		xorStrings_classloader(string_array1,65,toXoredChars(""));
		xorStrings_classloader(string_array1,66,toXoredChars(""));
		xorStrings_classloader(string_array1,67,toXoredChars(""));
		xorStrings_classloader(string_array1,68,toXoredChars(""));
		xorStrings_classloader(string_array1,69,toXoredChars(""));
		xorStrings_classloader(string_array1,70,toXoredChars(""));
		xorStrings_classloader(string_array1,71,toXoredChars(""));
		xorStrings_classloader(string_array1,72,toXoredChars(""));
		xorStrings_classloader(string_array1,73,toXoredChars(""));
		xorStrings_classloader(string_array1,74,toXoredChars(""));
		xorStrings_classloader(string_array1,75,toXoredChars(""));
		xorStrings_classloader(string_array1,76,toXoredChars(""));
		xorStrings_classloader(string_array1,77,toXoredChars(""));
		xorStrings_classloader(string_array1,78,toXoredChars(""));
		xorStrings_classloader(string_array1,79,toXoredChars(""));
		xorStrings_classloader(string_array1,80,toXoredChars(""));
		xorStrings_classloader(string_array1,81,toXoredChars(""));
		xorStrings_classloader(string_array1,82,toXoredChars(""));
		xorStrings_classloader(string_array1,83,toXoredChars(""));
		xorStrings_classloader(string_array1,84,toXoredChars(""));
		xorStrings_classloader(string_array1,85,toXoredChars(""));
		xorStrings_classloader(string_array1,86,toXoredChars(""));
		xorStrings_classloader(string_array1,87,toXoredChars(""));
		xorStrings_classloader(string_array1,88,toXoredChars(""));
		xorStrings_classloader(string_array1,89,toXoredChars(""));
		strings = string_array1;

		// Four prefixes are seeded here before any id check can run, since static initialisation
		// finishes before any static method is called.
		excludedPrefixes.add(xorChars(toXoredChars("")));
		excludedPrefixes.add(xorChars(toXoredChars("")));
		excludedPrefixes.add(xorChars(toXoredChars("")));
		excludedPrefixes.add(xorChars(toXoredChars("")));

		// Five required permission names, checked in this order by isPushConfigured.
		receiverNames.add(xorChars(toXoredChars("")));
		receiverNames.add(xorChars(toXoredChars("")));
		receiverNames.add(xorChars(toXoredChars("")));
		receiverNames.add(xorChars(toXoredChars("")));
		receiverNames.add(xorChars(toXoredChars("")));

		// One permission name whose absence only produces a warning.
		serviceNames.add(xorChars(toXoredChars("")));

		// Four more permission names whose absence only produces a warning.
		providerNames.add(xorChars(toXoredChars("")));
		providerNames.add(xorChars(toXoredChars("")));
		providerNames.add(xorChars(toXoredChars("")));
		providerNames.add(xorChars(toXoredChars("")));
	}

	// first decoding step: a single character is xored with 0x32, longer strings pass unchanged; empty input never returns
	private static char[] toXoredChars(String string){
		// With exactly one character, for example 'a' (0x61), the result is 0x61 ^ 0x32 = 0x53,
		// which is 'S'; input of two or more characters is returned as the same array, which
		// xorChars then changes in place.
		char[] chars = string.toCharArray();
		while (chars.length < 2) {
			if (chars.length != 0) {
				chars[0] ^= 0x32;
				return chars;
			}
		}
		return chars;
	}

	/**
	 * Each character is xored with a key picked by its position modulo 5, cycling through 0x5c,
	 * 0x64, 0x26, 0x71, 0x32; for example position 7 gives 7 % 5 = 2 and uses 0x26. The array is
	 * changed in place and the resulting string is interned.
	 */
	private static String xorChars(char[] chars){
		for(int _j=0;_j<chars.length;_j++){
			int _p = _j % 5;
			switch (_p){
				case 0 : chars[_j] ^= 0x5c;break;
				case 1 : chars[_j] ^= 0x64;break;
				case 2 : chars[_j] ^= 0x26;break;
				case 3 : chars[_j] ^= 0x71;break;
				default : chars[_j] ^= 0x32;break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Stores the transformed string at the given index of the target array.
	 */
	private static void xorStrings_classloader(String[] _str,int _index,char[] _chars){
		_str[_index] = xorChars(_chars);
	}


	/**
	 * Multiplies by the display density and truncates toward zero: 10 dp at density 1.5 gives 15,
	 * and 2.5 dp at density 1.5 gives 3.75, which becomes 3.
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) (dp * displayMetrics.density);
	}


	/**
	 * Returns -1 for null or fewer than 6 bytes. Bytes 0 and 1 form a big-endian unsigned 16-bit
	 * value, byte 2 and byte 3 are read alone, and bytes 4 and 5 form another 16-bit value, but
	 * only byte 3 is returned. For example {0x01,0x02,0x07,0x09,0x00,0x10} gives 258, 7, 9 and 16,
	 * and the method returns 9.
	 */
	public static int parseHeaderFlag(byte[] header) {
		if ((header == null) || (header.length < 6)) {
			return -1;
		}
		int i = 0;
		// The loop accumulates bytes 0 and 1 on the passes j = 0 and j = 1, and on j = 2 it reads
		// the remaining fields and returns, so it always ends on its third pass.
		for (int j = 0; ; j++) {
			if (j >= 2) {
				int k = 0xFF & header[2];
				int l = 0xFF & header[3];
				int i1 = 0;
				for (int i2 = 0; i2 < 2; i2++)
					i1 = (i1 << 8) + (0xFF & header[(i2 + 4)]);
				new StringBuilder(strings[9]).append(i)
								.append(strings[12]).append(k)
								.append(strings[11]).append(l)
								.append(strings[10]).append(i1).toString();
				Logger.info();

				return l;

			}
			// Masking with 0xFF stops a negative byte from sign-extending: byte 0x80 adds 128, not
			// -128.
			i = (i << 8) + (0xFF & header[j]);
		}
	}

	/**
	 * Stores the boolean and the message under the keys at strings[61] and strings[62]. The
	 * category is the app's own package name, so only components that declare that category match.
	 * NEW_TASK is needed when the intent is started from a context that is not an activity.
	 */
	public static Intent createPushIntent(Context context,
										  PushMessage2 message, boolean paramBoolean) {
		Intent intent = new Intent();
		intent.putExtra(strings[61], paramBoolean);
		intent.putExtra(strings[62], message);
		intent.setAction(strings[18]);
		intent.addCategory(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Joins fields with the separator at strings[67] in a fixed order: OS release followed
	 * directly by the SDK number (release 4.4 with SDK 19 gives 4.419), model, a value obtained
	 * through ReflectHelper, device, channel, regId, a 1/0 flag for the install location, and
	 * screen width followed directly by height (1080 by 1920 gives 10801920). A parser of this
	 * string depends on this order.
	 */
	public static String buildDeviceInfo(Context context, String regId) {
		String osVersion = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
		String model = Build.MODEL;
		String str3 = ReflectHelper.invokeStringMethod(context, strings[64], strings[68]);
		String device = Build.DEVICE;
		String channel;
		// A missing channel becomes a single space, so the field between separators is never
		// empty.
		if (StringUtils.isEmpty(JPushInitializer.channel)) {
			channel = " ";
		} else {
			channel = JPushInitializer.channel;
		}
		StringBuilder builder = new StringBuilder().append(osVersion)
				.append(strings[67]).append(model).append(strings[67]).append(str3)
				.append(strings[67]).append(device).append(strings[67])
				.append(channel).append(strings[67]).append(regId)
				.append(strings[67]);
		String sourceDir = context.getApplicationInfo().sourceDir;

		boolean bool;
		// An empty sourceDir gives flag 0 and is logged as an error.
		if (StringUtils.isEmpty(sourceDir)) {
			bool = false;
			Logger.error();
		} else {
			new StringBuilder(strings[69]).append(sourceDir).toString();
			Logger.debug();
			// The flag is 1 only when the APK path starts with strings[63]; a path starting with
			// strings[66], or with any other prefix, gives 0.
			if (sourceDir.startsWith(strings[63]))
				bool = true;
			else if (sourceDir.startsWith(strings[66])) {
				bool = false;
			} else {
				bool = false;
				Logger.info();
			}

		}

		StringBuilder builder2 = builder.append(bool ? 1 : 0)
				.append(strings[67]);
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		String screenSize;
		// Without display metrics the screen field falls back to strings[65].
		if (displayMetrics == null) {
			screenSize = strings[65];
		} else {
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
			screenSize = width + "" + height;
		}

		return builder2.append(screenSize).toString();
	}

	/**
	 * Copies the message's content, extras, title, content type and tag into an intent with the
	 * action at strings[78]. The notification payload is added only when the message has one. The
	 * broadcast targets the message's app package by category and requires a receiver permission
	 * formed by formatting strings[74] with that package. Action 1018 is reported only after a
	 * successful send; any exception, such as a null message, is logged and nothing is reported.
	 */
	public static void sendPushBroadcast(Context context, cn.jpush.android.database.PushMessage message) {
		try {
			Intent intent = new Intent(strings[78]);
			intent.putExtra(strings[77], message.content);
			intent.putExtra(strings[75], message.extras);
			intent.putExtra(strings[79], message.title);
			intent.putExtra(strings[81], message.contentType);
			intent.putExtra(strings[55], message.tag);
			if (message.hasNotification()) {
				intent.putExtra(strings[80], message.notificationPayload);
			}
			intent.addCategory(message.appPackage);
			context.sendBroadcast(intent, String.format(strings[74], new Object[]{message.appPackage}));
			new StringBuilder(strings[76]).append(
					String.format(strings[74], new Object[]{message.appPackage}))
					.toString();
			Logger.info();
			ServiceInterface.reportAction(message.messageId, 1018, context);
			return;
		} catch (Exception e) {
			e.getMessage();
			Logger.error();
		}
	}

	/**
	 * Appends without checking for duplicates; the new prefix applies to every later isUsableId
	 * call.
	 */
	public static void addExcludedPrefix(String prefix) {
		excludedPrefixes.add(prefix);
	}

	/**
	 * True only when the storage state equals strings[89] exactly; any other state is logged and
	 * gives false.
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		boolean bool;
		if (state.equals(strings[89]))
			bool = true;
		else {
			bool = false;
			Logger.debug();

		}
		return bool;
	}

	/**
	 * False when there is no active network or the active one is not connected. The system service
	 * at strings[16] is cast to ConnectivityManager here and in the two network-type methods.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean bool;
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(strings[16])).getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			bool = true;
		} else {
			bool = false;

		}
		return bool;
	}

	/**
	 * Throws on a null context. An empty package name gives false with a warning. The package's
	 * launch intent is preferred; when it has none, an explicit intent for className with the
	 * category at strings[5] is built, and an empty className gives false. Returns true only when
	 * startActivity does not throw.
	 */
	public static boolean startComponent(Context context, String packageName, String className) {
		boolean bool = false;
		Intent intent;
		if (context == null) {
			throw new IllegalArgumentException(strings[4]);
		}
		if (TextUtils.isEmpty(packageName)) {
			new StringBuilder(strings[3]).append(packageName).toString();
			Logger.warn();

		} else {
			intent = getLaunchIntent(context, packageName);
			if (intent == null) {
				if (TextUtils.isEmpty(className)) {
					Logger.debug();
					return bool;
				}
				try {
					intent = new Intent();
					intent.setClassName(packageName, className);
					intent.addCategory(strings[5]);
				} catch (Exception e) {
					Logger.warnThrowable();
					return bool;
				}
			}
			try {
				// setFlags replaces any flags the launch intent already carried, leaving only
				// NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				bool = true;
			} catch (Exception e) {
				Logger.warnThrowable();
			}
		}
		return bool;
	}

	/**
	 * True when at least one receiver resolves the action with this app's package name as its
	 * category. The query is not restricted to this package, so only the category narrows it.
	 */
	public static boolean hasBroadcastReceiver(Context context, String action, boolean paramBoolean) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());

		boolean bool;
		List receivers = packageManager.queryBroadcastReceivers(intent, 0);
		if (receivers.isEmpty()) {
			bool = false;
		} else {
			bool = true;

		}

		return bool;
	}

	/**
	 * Holds the same values as buildDeviceInfo, minus the install flag and screen size, plus the
	 * network type name and the given string, each under its own key. A JSONException is
	 * swallowed, and the object built up to that point is returned.
	 */
	public static String buildDeviceJson(Context context, String paramString) {
		String osVersion = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
		String model = Build.MODEL;
		String str3 = ReflectHelper.invokeStringMethod(context, strings[64], strings[68]);
		String device = Build.DEVICE;

		String channel;
		if (StringUtils.isEmpty(JPushInitializer.channel)) {
			channel = " ";
		} else {
			channel = JPushInitializer.channel;
		}
		String networkType = getNetworkTypeName(context);
		JSONObject json = new JSONObject();
		try {
			json.put(strings[86], osVersion);
			json.put(strings[84], model);
			json.put(strings[68], str3);
			json.put(strings[85], device);
			json.put(strings[87], channel);
			json.put(strings[83], networkType);
			json.put(strings[88], paramString);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/**
	 * Uses the digest algorithm named by strings[6]. Each char is cast to its low 8 bits before
	 * hashing, so characters above U+00FF lose their high byte (U+0100 becomes 0x00). Returns an
	 * empty string when the digest cannot be computed.
	 */
	private static String digestHex(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance(strings[6]);
			char[] chars = text.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (int i = 0; i < chars.length; i++) {
				bytes[i] = ((byte) chars[i]);
			}
			byte[] digestBytes = digest.digest(bytes);
			StringBuffer hex = new StringBuffer();
			for (int j = 0; j < digestBytes.length; j++) {
				int b = digestBytes[j] & 0xFF;
				if (b < 16) {
					hex.append("");
				}
				hex.append(Integer.toHexString(b));
			}
			return hex.toString();
		} catch (Exception e) {
			Logger.debug();
		}
		return "";
	}

	/**
	 * Delegates to PreferenceUtil.readShort.
	 */
	public static short getSavedShort(Context context) {
		return PreferenceUtil.readShort(context);
	}

	/**
	 * The isHeld check avoids the runtime exception that WakeLock.release throws on a lock that is
	 * not held. The lock object stays in WakeLockManager after release.
	 */
	public static void releaseWakeLock() {
		PowerManager.WakeLock wakeLock = WakeLockManager.getInstance().getWakeLock();
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			Logger.debug();
		}
	}

	/**
	 * setPackage limits the query to this app. The result is true when any resolved receiver's
	 * class name equals className exactly.
	 */
	private static boolean hasReceiverForAction(Context context, String className, String action) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());

		Iterator iterator = packageManager.queryBroadcastReceivers(intent, 0).iterator();
		boolean bool = false;
		while (true) {
			if (!iterator.hasNext())
				return bool;
			ActivityInfo activityInfo = ((ResolveInfo) iterator.next()).activityInfo;
			if ((activityInfo != null) && (activityInfo.name.equals(className))) {
				bool = true;
			}
		}
	}

	/**
	 * True when any service, in any package, resolves the action.
	 */
	private static boolean hasServiceForAction(Context context, String action,boolean sign) {
		boolean bool;
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent(action);
			List services = packageManager.queryIntentServices(intent, 0);
			if (services.isEmpty()) {
				bool = false;
			} else {
				bool = true;

			}
		return bool;
	}

	/**
	 * Returns strings[56] when there is no active network or its type name is null. Otherwise the
	 * type name is followed directly by the subtype name, so MOBILE with subtype LTE gives
	 * MOBILELTE, and a null subtype leaves the type name alone.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(strings[16])).getActiveNetworkInfo();
		String typeName;

		if (networkInfo == null)
			typeName = strings[56];
		else {
			String  type = networkInfo.getTypeName();
			String subtype = networkInfo.getSubtypeName();
			if(type == null)return  strings[56];
			if (subtype != null) {
				typeName = type + "" + subtype;
			} else
				typeName = type;
		}

		return typeName;
	}

	/**
	 * Throws IllegalArgumentException, with the message at strings[15], for a null context or an
	 * empty permission name. True only when the package manager reports the permission as granted
	 * to this app's package.
	 */
	public static boolean hasPermission(Context context, String permission) {

		boolean bool;
		if ((context == null) || (TextUtils.isEmpty(permission))) {
			throw new IllegalArgumentException(strings[15]);
		}

		if (context
				.getPackageManager()
				.checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED) {
			bool = true;
		} else {
			bool = false;
		}
		return bool;
	}

	/**
	 * An id is usable only when it has at least 10 characters and does not start with any excluded
	 * prefix; startsWith also covers the equals case. For example, a 9-character id is rejected by
	 * length alone.
	 */
	private static boolean isUsableId(String id) {
		boolean bool = false;
		if ((!StringUtils.isEmpty(id)) && (id.length() >= 10)) {
			bool = true;
			for (int i = 0; i < excludedPrefixes.size(); i++) {
				if ((id.equals(excludedPrefixes.get(i)))
						|| (id.startsWith(excludedPrefixes
						.get(i)))) {
					bool = false;
					break;
				}
			}

		}
		return bool;
	}

	/**
	 * Returns an empty string without an active network. Otherwise the type name is upper-cased
	 * with the default locale.
	 */
	public static String getNetworkTypeUpper(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(strings[16])).getActiveNetworkInfo();
		if (networkInfo == null)
			return "";
		return networkInfo.getTypeName().toUpperCase(Locale.getDefault());

	}

	/**
	 * Looks only at receivers declared in the manifest of this package, so a receiver registered
	 * at runtime is not found. isPushConfigured and unregisterPushReceiver rely on this
	 * difference.
	 */
	public static boolean isReceiverDeclared(Context context,
											 String className) {
		PackageManager packageManager = context
				.getPackageManager();
		ComponentName componentName = new ComponentName(
				context.getPackageName(), className);
		try {
			packageManager.getReceiverInfo(componentName,
					PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Resolves the activity in this package that matches the action at strings[14] with the
	 * category at strings[5], then starts it by explicit class name in a new task. The package
	 * must have such an activity. Because paramString is null, the extra under strings[55] is not
	 * added.
	 */
	public static void launchMainActivity(Context context) {
		Intent intent = new Intent(strings[14]);
		String packageName = context.getPackageName();
		intent.setPackage(packageName);
		String paramString = null;
		if (!StringUtils.isEmpty(paramString))
			intent.putExtra(strings[55], paramString);
		intent.addCategory(strings[5]);
		ResolveInfo resolveInfo = context
				.getPackageManager()
				.resolveActivity(intent, 0);
		new StringBuilder(strings[54]).append(resolveInfo.activityInfo.name).toString();
		Logger.info();
		intent.setClassName(packageName, resolveInfo.activityInfo.name);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens a view-style intent for the file URI with the MIME type at strings[48]. NEW_TASK lets
	 * a context that is not an activity start it.
	 */
	public static void openFile(Context context, String path) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(strings[47]);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				strings[48]);
		context.startActivity(intent);
	}

	/**
	 * Casts the service at strings[13] to PowerManager and returns its screen state.
	 */
	public static boolean isScreenOn2(Context context) {
		return ((PowerManager) context
				.getSystemService(strings[13]))
				.isScreenOn();
	}

	/**
	 * True when the package manager knows the package; a NameNotFoundException gives false.
	 */
	public static boolean isPackageInstalled(Context context,
											 String packageName) {
		boolean bool;
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			bool = true;
		} catch (NameNotFoundException e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Passing a null receiver to registerReceiver only returns the last sticky broadcast for the
	 * filter, without registering anything. The level extra at strings[1] is read only when the
	 * value at strings[2] is 2 or 5. Any other value, or a missing extra, gives -1.
	 */
	public static int getBatteryLevel(Context context) {
		int i = -1;
		Intent intent = context.registerReceiver(null, new IntentFilter(strings[0]));
		int j = intent.getIntExtra(strings[2],-1);
		int k = 0;
		switch (j) {
			default:
				break;
			case 5:
			case 2:
				k = 1;
		}
		if ( k  != 0){
			i =  intent.getIntExtra(strings[1],-1);
		}
		return i;
	}

	/**
	 * Tests whether a permission with this name is defined on the system, not whether it is
	 * granted. It throws the same IllegalArgumentException as hasPermission.
	 */
	private static boolean isPermissionDefined(Context context,
											   String permission) {
		boolean bool;
		if ((context == null) || (TextUtils.isEmpty(permission)))
			throw new IllegalArgumentException(strings[15]);
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPermissionInfo(permission,PackageManager.GET_META_DATA);
			bool = true;
		} catch (NameNotFoundException e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Returns the id stored under strings[82] when it passes isUsableId. Otherwise it computes a
	 * new id and writes it back, so an unusable stored id is replaced on every call until a usable
	 * one is saved.
	 */
	public static String getDeviceIdentifier(Context context) {
		String savedId = PreferenceUtil.getString(context, strings[82], "");
		if (!StringUtils.isEmpty(savedId)) {
			if (isUsableId(savedId)) {
				return savedId;
			}
		}
		String id = getDeviceUniqueId(context);
		PreferenceUtil.putString(context, strings[82], id);
		return id;
	}

	/**
	 * Looks up the manifest service entry for className in this package; a NameNotFoundException
	 * gives false.
	 */
	private static boolean isServiceDeclared(Context context,
											 String className) {
		boolean bool;
		try {
			PackageManager packageManager = context.getPackageManager();
			ComponentName componentName = new ComponentName(
					context.getPackageName(), className);
			packageManager.getServiceInfo(componentName,
					PackageManager.GET_META_DATA);
			bool = true;

		} catch (NameNotFoundException e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Builds a new partial wake lock tagged with strings[49], with ON_AFTER_RELEASE, and hands it
	 * to WakeLockManager before acquiring it. The acquire call has no timeout, so the lock stays
	 * held until releaseWakeLock runs.
	 */
	public static void acquireWakeLock(Context context) {
		PowerManager.WakeLock wakeLock = ((PowerManager) context
				.getSystemService(strings[13]))
				.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
						strings[49]);
		WakeLockManager.getInstance().setWakeLock(wakeLock);
		if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
			WakeLockManager.getInstance().getWakeLock().acquire();
		}
		Logger.debug();
	}

	/**
	 * Looks up the manifest activity entry for className in this package; a NameNotFoundException
	 * gives false.
	 */
	private static boolean isActivityDeclared(Context context,
											  String className) {
		boolean bool;
		try {
			PackageManager packageManager = context
					.getPackageManager();
			ComponentName componentName = new ComponentName(
					context.getPackageName(), className);
			packageManager.getActivityInfo(componentName,
					PackageManager.GET_META_DATA);
			bool = true;
		} catch (NameNotFoundException e) {
			bool = false;
		}
		return bool;
	}

	/**
	 * Returns null when the package is not installed or has no launch intent.
	 */
	private static Intent getLaunchIntent(Context context,
										  String packageName) {
		try {
			PackageManager packageManager = context
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, PackageManager.GET_GIDS);

			if (packageInfo == null) {
				return null;
			}
			return packageManager.getLaunchIntentForPackage(packageName);

		} catch (NameNotFoundException e) {
		}
		return null;
	}

	/**
	 * Returns false when nothing is stored under strings[58], and true when no schedule is stored
	 * under strings[60]. Otherwise the first part lists day digits and the second part holds a
	 * start and end hour split by strings[59]. A digit d matches when DAY_OF_WEEK equals d + 1, so
	 * 0 matches Sunday (1) and 1 matches Monday (2). The hour check is inclusive: days 15 with
	 * hours 9 to 18 on a Monday at 10:30 gives true. Any parse error gives true.
	 */
	public static boolean isWithinSchedule(Context ctx) {
		try {
			String str = PreferenceUtil.getString(ctx, strings[58], "");
			if (str.equals("")) {
				Logger.info();
				return false;
			}
			String serverConfigWeekTime = PreferenceUtil.getString(ctx,strings[60], "");
			if (StringUtils.isEmpty(serverConfigWeekTime)) {
				Logger.info();
				return true;
			}
			new StringBuilder(strings[57]).append(serverConfigWeekTime).toString();
			Logger.info();
			String[] parts = serverConfigWeekTime.split("");
			String days = parts[0];
			String hours = parts[1];
			char[] dayChars = days.toCharArray();
			String[] hourRange = hours.split(strings[59]);
			Calendar calendar = Calendar.getInstance();
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			boolean sign = false;
			for (char c : dayChars) {
				if (dayOfWeek == 1 + Integer.valueOf(String.valueOf(c)).intValue()) {
					int startHour = Integer.valueOf(hourRange[0]);
					int endHour = Integer.valueOf(hourRange[1]);
					if ((hour >= startHour) && (hour <= endHour))
						sign = true;
				}
			}
			return sign;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Reads a JSON object stored under strings[38], with the start hour and minute at keys
	 * strings[41] and strings[37] and the end hour and minute at strings[40] and strings[39]. A
	 * missing or out-of-range value, or invalid JSON, gives false.
	 */
	public static boolean isInSilentHours(Context context) {
		boolean inSilent = false;

		String str1 = PreferenceUtil.getString(context, strings[38], "");
		if (TextUtils.isEmpty(str1)) {
			inSilent = false;
		} else {
			int startHour, startMinute, endHour, endMinute, nowHour, nowMinute;
			JSONObject json;
			try {
				json = new JSONObject(str1);
				startHour = json.optInt(strings[41], -1);
				startMinute = json.optInt(strings[37], -1);

				endHour = json.optInt(strings[40], -1);
				endMinute = json.optInt(strings[39], -1);

				if (startHour < 0 || startMinute < 0 || endHour < 0 || endMinute < 0 || startMinute > 59 || endMinute > 59 || endHour > 23 || startHour > 23)
					return false;

				Calendar calendar = Calendar.getInstance();
				nowHour = calendar.get(Calendar.HOUR_OF_DAY);
				nowMinute = calendar.get(Calendar.MINUTE);

			} catch (JSONException json_e) {
				return false;
			}

			// Same-day window, for example 9:15 to 17:30: hours strictly between the bounds match,
			// and on the boundary hours only the minute test decides.
			if (startHour < endHour) {
				if ((nowHour > startHour && nowHour < endHour) || (nowHour == startHour && nowMinute >= startMinute) || (nowHour == endHour && nowMinute <= endMinute)) {
					inSilent = true;
				}
			} else if (startHour == endHour) {
				if (nowHour == startHour && nowMinute >= startMinute && nowMinute <= endMinute) {
					inSilent = true;
				}
			} else if (startHour > endHour) {
				// Overnight window, for example 22:30 to 7:00: 23:10 matches because the hour is
				// after the start, 06:59 because the hour is before the end, 07:00 because its
				// minute 0 is at most 0, and 07:01 does not match.
				if ((nowHour > startHour && nowHour <= 23) || (nowHour >= 0 && nowHour < endHour) || (nowHour == startHour && nowMinute >= startMinute) || (nowHour == endHour && nowMinute <= endMinute)) {
					inSilent = true;
				}
			}
		}

		return inSilent;
	}

	/**
	 * Checks run in order, and the first failure logs an error and sets the result to false. The
	 * order is: PushService declared, a service for strings[21], a service for strings[30], and
	 * PushReceiver declared. Without a declared PushReceiver, one is registered at runtime and the
	 * later checks are skipped. Then come a receiver for strings[27], AlarmReceiver declared, the
	 * app's own permission defined, and every receiverNames permission granted. The result also
	 * requires a non-empty app key.
	 */
	public static boolean isPushConfigured(Context context) {
		boolean configured;
		Logger.debug(strings[31], strings[29]);

		if (!isServiceDeclared(context,
				PushService.class.getCanonicalName())) {
			Logger.error(strings[31], new StringBuilder(strings[20]).append(PushService.class.getCanonicalName()).toString());
			configured = false;

		} else if (!hasServiceForAction(context, strings[21], false)) {
			Logger.error(strings[31], strings[19]);
			configured = false;
		} else if (!hasServiceForAction(context, strings[30], false)) {
			Logger.error(strings[31], strings[22]);
			configured = false;
		} else {
			isServiceDeclared(context,
					DownloadService.class.getCanonicalName());

			if (!isReceiverDeclared(context,
					PushReceiver.class.getCanonicalName())) {
				Logger.error(strings[31],
						new StringBuilder(strings[34]).append(PushReceiver.class.getCanonicalName()).toString());
				// Registering at runtime counts as configured, so the broadcast, AlarmReceiver and
				// permission checks below are not run in this case.
				registerPushReceiver(context);
				configured = true;
			} else {
				boolean receiverHasAction = hasReceiverForAction(context,
						PushReceiver.class.getCanonicalName(), strings[17]);

				// A PushReceiver that handles the action at strings[17] only produces a warning;
				// it does not change the result.
				if (receiverHasAction) {
					Logger.warn(strings[31], strings[33]);
				}
				configured = true;

				if (!hasBroadcastReceiver(context, strings[27], true)) {
					Logger.error(strings[31], strings[32]);
					configured = false;
				} else if (!isReceiverDeclared(context, AlarmReceiver.class.getCanonicalName())) {
					Logger.error(strings[31], new StringBuilder(strings[34])
							.append(AlarmReceiver.class.getCanonicalName()).toString());
					configured = false;
				} else {
					isActivityDeclared(context, PushActivity.class.getCanonicalName());

					// the result of this query is not used
					PackageManager packageManager = context.getPackageManager();
					Intent intent = new Intent(strings[18]);
					intent.addCategory(context.getPackageName());
					packageManager.queryIntentActivities(intent, 0).isEmpty();

					// The app's own permission name is the package name followed by strings[26],
					// and it must be defined in some manifest.
					String ownPermission = context.getPackageName() + strings[26];
					boolean permissionDefined = isPermissionDefined(context, ownPermission);
					if (!permissionDefined) {
						Logger.error(strings[31], new StringBuilder(strings[28]).append(ownPermission).toString());
						configured = false;
					} else {
						// Appends to the shared static list so the loop below checks the app's own
						// permission too; each call that reaches this line appends it again.
						receiverNames.add(ownPermission);
						for (String permission : receiverNames) {
							// The first permission that is not granted stops the loop, so only
							// that one is logged.
							if (!hasPermission(context.getApplicationContext(), permission)) {
								Logger.error(strings[31], new StringBuilder(strings[35])
										.append(permission).toString());
								configured = false;
								break;
							}
						}
						// Optional permissions are checked only when every required one is
						// granted, and they only log warnings.
						if (configured) {
							for (String permission : serviceNames) {
								if (!hasPermission(context.getApplicationContext(), permission)) {
									Logger.warn(strings[31], new StringBuilder(strings[36]).append(permission).toString());
								}
							}
							for (String permission : providerNames) {
								if (!hasPermission(context.getApplicationContext(), permission)) {
									Logger.warn(strings[31], new StringBuilder(strings[36]).append(permission).append(strings[25]).toString());
								}
							}
						}
					}
				}
			}
		}

		boolean hasAppKey;
		if (!StringUtils.isEmpty(JPushInitializer.appKey)) {
			hasAppKey = true;
		} else {
			Logger.warn(strings[31], strings[23]);
			hasAppKey = false;
		}

		// The launcher-activity check runs only when JPushInitializer is not disabled, and it only
		// warns.
		if (!JPushInitializer.disabled && !isInstrumentedActivityRegistered(context)) {
			Logger.warn(strings[31], strings[24]);
		}
		return hasAppKey && configured;
	}

	/**
	 * Acts only when a receiver was registered at runtime and the manifest does not declare one,
	 * the same case in which isPushConfigured registered it. Failures, such as the receiver not
	 * being registered on this context, are logged. The field is not cleared afterwards.
	 */
	public static void unregisterPushReceiver(Context context) {
		if((pushReceiver != null) && (!isReceiverDeclared(context,
				PushReceiver.class.getCanonicalName()))) {
			try {
				context.unregisterReceiver(pushReceiver);
				return;

			} catch (Exception e) {
				e.getMessage();
				Logger.error();
				return;
			}
		}
		return;
	}

	/**
	 * Returns null when there is no MAC address or any step throws. Otherwise it returns the
	 * digestHex of the MAC followed directly by the device model.
	 */
	private static String getWifiMacHash(Context ctx) {
		try {
			String macAddress = ((WifiManager) ctx
					.getSystemService(strings[7]))
					.getConnectionInfo().getMacAddress();

			if (macAddress == null || macAddress.equals(""))
				return null;
			new StringBuilder(strings[8]).append(macAddress).toString();
			Logger.info();
			return digestHex(macAddress + Build.MODEL);

		} catch (Exception ex) {
			Logger.errorThrowable();

		}
		return null;
	}

	// resolve unique id of device
	private static String getDeviceUniqueId(Context ctx){

		// Each candidate must pass isUsableId before it is returned. The candidates are tried in a
		// fixed order, and the persisted UUID is the last fallback.
		String didStr = "";
		try {

			// The telephony id is read only when the permission at strings[53] is granted;
			// otherwise the id stays empty and fails isUsableId.
			if(hasPermission(ctx, strings[53])){
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(strings[50]);
				didStr = tm.getDeviceId();
			}

			// use the telephony device id when usable
			if(isUsableId(didStr)){
				return didStr;
			}

			// next candidate: a secure setting

			String secureId = Settings.Secure.getString(
					ctx.getContentResolver(),
					strings[52]
			);

			if(!StringUtils.isEmpty(secureId)){

				if(isUsableId(secureId)){
					// A secure id is also rejected when its lower-cased form equals strings[51].
					if(!strings[51].equals(secureId.toLowerCase(Locale.getDefault()))){
						return secureId;
					}
				}
			}

			// next candidate: hash of the wifi mac address

			didStr = getWifiMacHash(ctx);

			if((!StringUtils.isEmpty(didStr)) && isUsableId(didStr)){

				return didStr;
			}

			// get random uuid as a device id

			didStr = getPersistedUuid(ctx);
			// A null persisted UUID becomes a single space.
			if(didStr == null)return  " ";
		} catch (Exception ex) {
			// Any exception along the chain skips the remaining candidates and uses the persisted
			// UUID directly.
			Logger.errorThrowable();
			didStr = getPersistedUuid(ctx);
		}

		return didStr;

	}

	/**
	 * First checks the private preferences at strings[73] under key strings[71]. With external
	 * storage mounted, it next tries PreferenceUtil under strings[72], then the first line of the
	 * file at cacheFilePath (copied into PreferenceUtil), and finally creates a new id saved to
	 * PreferenceUtil and the file. Without mounted storage, a random UUID is created and stored in
	 * the private preferences instead.
	 */
	private static String getPersistedUuid(Context context) {
		Logger.debug();
		String persistedUuid =  context.getSharedPreferences(strings[73], Context.MODE_PRIVATE).getString(strings[71], null);
		if (StringUtils.isEmpty(persistedUuid)) {
			if(isExternalStorageMounted()){
				persistedUuid = PreferenceUtil.getString(context, strings[72], null);
				// A non-null value under strings[72] is returned as is, without checking the file.
				if (persistedUuid == null) {
					// get sd card protected id
					File file = new File(cacheFilePath);
					FileInputStream fileInputStream = null;
					if (file.exists()) {
						try {
							fileInputStream = new FileInputStream(file);
							ArrayList<String> arrayList = FileUtils.readLines(fileInputStream);
							// An existing but empty file falls through to creating a new id, which
							// then overwrites the file.
							if (arrayList.size() > 0) {
								persistedUuid = arrayList.get(0);
								PreferenceUtil.putString(context, strings[72],persistedUuid);
								new StringBuilder(strings[70]).append(persistedUuid).toString();
								Logger.info();
								return persistedUuid;
							}
						} catch (FileNotFoundException e) {
						}
					}
					// nameUUIDFromBytes is deterministic, so the same millisecond value always
					// yields the same UUID. The result is then reformatted by
					// StringUtils.toIdString.
					persistedUuid = UUID.nameUUIDFromBytes(new StringBuilder().append(System.currentTimeMillis()).toString().getBytes()).toString();
					persistedUuid = StringUtils.toIdString(persistedUuid);
					PreferenceUtil.putString(context, strings[72] ,persistedUuid);
					try {
						// The id is already saved in preferences, so a failure to create the file
						// returns it without the file copy.
						file.createNewFile();
					} catch (IOException e) {
						Logger.errorThrowable();
						return persistedUuid;
					}
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);
						fileOutputStream.write(persistedUuid.getBytes());
						fileOutputStream.flush();
						Logger.info();

					} catch (IOException e) {
						Logger.errorThrowable();
					} finally {
						if (fileOutputStream != null)
							try {
								fileOutputStream.close();
							} catch (IOException e) {
							}
					}
				}
			}	else {
				SharedPreferences sharedpreferences = context.getSharedPreferences(strings[73], Context.MODE_PRIVATE);
				persistedUuid = sharedpreferences.getString(strings[71], null);
				if (persistedUuid == null) {
					persistedUuid = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString(strings[71], persistedUuid);
					// commit writes synchronously, so the new id is stored before the method
					// returns.
					editor.commit();
				}
			}
		}
		return persistedUuid;
	}

	/**
	 * Resolves the launcher activity of this package, loads its class by name, and returns true
	 * when it extends InstrumentedActivity or InstrumentedListActivity. Any exception, such as no
	 * matching activity or a class that cannot be loaded, gives false.
	 */
	private static boolean isInstrumentedActivityRegistered(Context context) {
		try {
			Intent intent = new Intent(strings[14]);
			String packageName = context.getPackageName();
			intent.setPackage(packageName);
			intent.addCategory(strings[5]);
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
			if (resolveInfo.activityInfo == null)
				return false;
			Class activityClass = Class.forName(resolveInfo.activityInfo.name);
			if (activityClass == null)
				return false;
			if (InstrumentedActivity.class.isAssignableFrom(activityClass)) {
				return true;
			}
			return InstrumentedListActivity.class.isAssignableFrom(activityClass);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Created lazily by registerPushReceiver and never reset, so later registrations reuse the
	 * same instance.
	 */
	private static PushReceiver pushReceiver;

	/**
	 * Registers one PushReceiver instance for five filters. The two plain action filters sit
	 * outside the try block, so their failures propagate. The two filters with the data scheme at
	 * strings[45], and the one with priority 1000 and this package as its category, fail silently.
	 * Calling it again registers the same filters again.
	 */
	private static void registerPushReceiver(Context context) {
		Logger.info();
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
		}
		context.registerReceiver(pushReceiver, new IntentFilter(strings[42]));
		context.registerReceiver(pushReceiver, new IntentFilter(strings[44]));
		try {
			IntentFilter filter1 = new IntentFilter(strings[46]);
			filter1.addDataScheme(strings[45]);
			IntentFilter filter2 = new IntentFilter(strings[43]);
			filter2.addDataScheme(strings[45]);
			IntentFilter filter3 = new IntentFilter(strings[27]);
			filter3.setPriority(1000);
			filter3.addCategory(context.getPackageName());
			context.registerReceiver(pushReceiver, filter1);
			context.registerReceiver(pushReceiver, filter2);
			context.registerReceiver(pushReceiver, filter3);
		} catch (Exception e) {
		}
	}
}
