// Stand-in for the JPush SDK's download failure (not its code).
package cn.jpush.android;

public class DownloadException extends Exception {
	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
