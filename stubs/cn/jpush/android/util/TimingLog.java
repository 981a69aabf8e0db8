// Stand-in for the JPush SDK's timing log (not its code): logs how long a step took.
package cn.jpush.android.util;

import android.util.Log;

public final class TimingLog {
	private final String mTag;
	private final String mName;
	private final long mStart;

	public TimingLog(String tag, String name) {
		mTag = tag;
		mName = name;
		mStart = System.currentTimeMillis();
	}

	public void end() {
		Log.d(mTag == null ? "JPush" : mTag, mName + " took " + (System.currentTimeMillis() - mStart) + " ms");
	}
}
