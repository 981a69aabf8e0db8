// Stand-in for the AMap location SDK's error holder (not its code): the error code of a location or weather answer, 0 meaning success.
package com.amap.api.location.core;

public class AMapLocException {

	private final int mErrorCode;

	public AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
