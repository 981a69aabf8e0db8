// Stand-in for the JPush SDK's short-named DownloadService handler (not its code): runs on the main thread, handles no message of its own.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

final class e extends Handler {
	final DownloadService mService;

	e(DownloadService service) {
		super(Looper.getMainLooper());
		mService = service;
	}
}
