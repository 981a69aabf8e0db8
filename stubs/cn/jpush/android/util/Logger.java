// Stand-in for the JPush SDK's logger (not its code): each call writes one android.util.Log line naming its call site.
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "JPush";

	private static void log(int priority) {
		// [0] is this method, [1] the Logger method, [2] its caller
		Log.println(priority, TAG, new Throwable().getStackTrace()[2].toString());
	}

	private static void log(int priority, String tag, String msg) {
		Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void verbose() {
		log(Log.VERBOSE);
	}

	public static void debug() {
		log(Log.DEBUG);
	}

	public static void info() {
		log(Log.INFO);
	}

	public static void warn() {
		log(Log.WARN);
	}

	public static void error() {
		log(Log.ERROR);
	}

	public static void fatal() {
		log(Log.ASSERT);
	}

	public static void exception() {
		log(Log.ERROR);
	}

	public static void ioException() {
		log(Log.ERROR);
	}

	public static void errorException() {
		log(Log.ERROR);
	}

	public static void errorThrowable() {
		log(Log.ERROR);
	}

	public static void warnException() {
		log(Log.WARN);
	}

	public static void warnThrowable() {
		log(Log.WARN);
	}

	public static void logDebug() {
		log(Log.DEBUG);
	}

	public static void logInfo() {
		log(Log.INFO);
	}

	public static void logWarning() {
		log(Log.WARN);
	}

	public static void logError() {
		log(Log.ERROR);
	}

	public static void logException() {
		log(Log.ERROR);
	}

	public static void logIoException() {
		log(Log.ERROR);
	}

	public static void logDownloadException() {
		log(Log.WARN);
	}

	public static void logFailure() {
		log(Log.WARN);
	}

	public static void logCloseClick() {
		log(Log.DEBUG);
	}

	public static void logUrlLoading() {
		log(Log.DEBUG);
	}

	public static void debug(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void warn(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void warn(String tag, String msg, Throwable t) {
		Log.w(tag, String.valueOf(msg), t);
	}

	public static void error(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	public static void debugWithTag(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void warnWithTag(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void logError(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}
}
