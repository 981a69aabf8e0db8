// Stand-in for the JPush SDK (not its code): the download name HttpUtil's callers use, over the copy's own request.
package cn.jpush.android.util;

public abstract class HttpUtilBase {

	HttpUtilBase() {
	}

	public static byte[] download(String url, int maxTryCount, long timeOut, int size) {
		return HttpUtil.requestBytes(url, maxTryCount, timeOut, size);
	}
}
