// Stand-in for the JPush SDK's short-named storage warning (not its code): message 0 tells the user there is no external storage.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class f extends Handler {
	private final Context mContext;

	f(DownloadService service, Context context) {
		super(Looper.getMainLooper());
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(mContext, "No external storage for the download", Toast.LENGTH_SHORT).show();
		}
	}
}
