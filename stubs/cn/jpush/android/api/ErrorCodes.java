// Stand-in for the JPush SDK's result codes (not its code).
package cn.jpush.android.api;

public final class ErrorCodes {
	// a reply without a result code
	public static final int DEFAULT_CODE = -1;
}
