// Stand-in for the camera SDK (not its code): the SDK's internal error, codes from 400000.
package com.videogo.exception;

public class InnerException extends BaseException {

	private static final long serialVersionUID = 1L;

	public static final int INNER_NO_ERROR = 400000;

	public InnerException(String message) {
		super(message, INNER_NO_ERROR);
	}

	public InnerException(String message, int errorCode) {
		super(message, errorCode);
	}
}
