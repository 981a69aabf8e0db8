// Stand-in for the JPush SDK's wake lock holder (not its code).
package cn.jpush.android.service;

import android.os.PowerManager;

public final class WakeLockManager {
	private static final WakeLockManager sInstance = new WakeLockManager();
	private PowerManager.WakeLock mWakeLock;

	public static WakeLockManager getInstance() {
		return sInstance;
	}

	public synchronized PowerManager.WakeLock getWakeLock() {
		return mWakeLock;
	}

	public synchronized void setWakeLock(PowerManager.WakeLock wakeLock) {
		mWakeLock = wakeLock;
	}
}
