// Stand-in for the JPush SDK's download progress handler (not its code): reports the downloader's progress every second until it ends.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DownloadHandler extends Handler {
	private final FileDownloader mDownloader;
	private final DownloadCallback mCallback;

	DownloadHandler(FileDownloader downloader, Looper looper, DownloadCallback callback) {
		super(looper);
		mDownloader = downloader;
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !mDownloader.cancelled) {
			if (mCallback != null) {
				mCallback.onProgress(mDownloader.progress, mDownloader.totalLength);
			}
			sendEmptyMessageDelayed(0, 1000);
		}
	}
}
