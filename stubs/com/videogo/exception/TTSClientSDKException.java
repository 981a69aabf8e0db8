// Stand-in for the camera SDK (not its code): the talk client's error, codes from 360000.
package com.videogo.exception;

public class TTSClientSDKException extends BaseException {

	private static final long serialVersionUID = 1L;

	public TTSClientSDKException(String message, int errorCode) {
		super(message, errorCode);
	}
}
