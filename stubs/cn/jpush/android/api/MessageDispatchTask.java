// Stand-in for the JPush SDK's background dispatch task (not its code).
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.database.PushMessage2;

final class MessageDispatchTask implements Runnable {
	private final Context mContext;
	private final PushMessage2 mMessage;

	MessageDispatchTask(Context context, PushMessage2 message) {
		mContext = context;
		mMessage = message;
	}

	@Override
	public void run() {
		NotificationDispatcher.dispatchMessage(mContext, mMessage);
	}
}
