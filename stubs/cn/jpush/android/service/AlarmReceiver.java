// Stand-in for the JPush SDK's keep-alive alarm receiver (not its code): there is no push connection to keep, so it only logs.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("JPush", "keep-alive alarm: no push connection in the stand-in");
	}
}
