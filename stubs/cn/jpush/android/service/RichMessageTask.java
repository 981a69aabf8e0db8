// Stand-in for the JPush SDK's rich-message task (not its code): rich content is not fetched, the task only logs the message.
package cn.jpush.android.service;

import android.util.Log;

final class RichMessageTask implements Runnable {
	private final String mMessage;

	RichMessageTask(PushService service, String message) {
		mMessage = message;
	}

	@Override
	public void run() {
		Log.d("JPush", "rich content not fetched for " + mMessage);
	}
}
