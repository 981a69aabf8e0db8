// Stand-in for the JPush SDK's connection thread (not its code): there is no push server, so it opens no connection and ends.
package cn.jpush.android.service;

import android.util.Log;

final class PushConnectThread extends Thread {
	private final PushService mService;

	PushConnectThread(PushService service) {
		mService = service;
	}

	@Override
	public void run() {
		Log.d("JPush", "no push server in the stand-in, " + mService + " stays unconnected");
	}
}
