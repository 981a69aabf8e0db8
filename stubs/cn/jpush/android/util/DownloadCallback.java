// Stand-in for the JPush SDK's file download callback (not its code).
package cn.jpush.android.util;

public interface DownloadCallback {
	void onDownloadFinished(boolean success, String path);
}
