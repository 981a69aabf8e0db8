/*
 * Gives every SDK exception an int error code next to an optional message; each subclass passes
 * codes from its own numeric range.
 */
package com.videogo.exception;

/**
 * Base Exception
 */
public class BaseException extends Exception {

	/**
	 * 错误码
	 */
	private int errorCode;

	public BaseException(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public BaseException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * 获取错误码
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
