// Stand-in for the JPush SDK's connection counters (not its code).
package cn.jpush.android.util;

public final class ConnStats {
	public static int heartbeats;
	public static int connectFailures;
}
