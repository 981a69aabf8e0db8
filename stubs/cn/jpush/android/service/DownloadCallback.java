// Stand-in for the JPush SDK's resource download callback (not its code).
package cn.jpush.android.service;

public interface DownloadCallback {
	void onProgress(long done, long total);

	void onCompleted(String path, boolean alreadyThere);

	void onFailed(int status);
}
