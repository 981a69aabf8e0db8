// Stand-in for the camera SDK (not its code): the CAS client's error, codes from 380000.
package com.videogo.exception;

public class CASClientSDKException extends BaseException {

	private static final long serialVersionUID = 1L;

	public CASClientSDKException(String message, int errorCode) {
		super(message, errorCode);
	}
}
