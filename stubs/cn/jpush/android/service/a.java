// Stand-in for the JPush SDK's short-named downloader (not its code): files are not downloaded in the stand-in, each task fails at once as unreachable.
package cn.jpush.android.service;

import android.os.Bundle;
import android.util.Log;

final class a {
	static final int FAILED_NETWORK = 1;

	a(DownloadService service, cn.jpush.android.a.d task, Bundle state, d callback, int retryDelayMs) {
		Log.d("JPush", "no download in the stand-in for task " + task.c);
		callback.a(task, FAILED_NETWORK);
	}

	// a retry may help after a network failure (1) or a broken transfer (2), not after a missing file (3)
	static boolean a(int status) {
		return status == 1 || status == 2;
	}
}
