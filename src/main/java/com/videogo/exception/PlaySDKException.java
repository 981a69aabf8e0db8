/*
 * Reports player SDK failures with codes from 320000. The failure codes start at 320100, not right
 * after the base. The constructors without a code use PLAYSDK_NO_ERROR.
 */
package com.videogo.exception;

/**
 * SDK内部异常
 */
public class PlaySDKException extends BaseException {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	public PlaySDKException() {
		super(PLAYSDK_NO_ERROR);

	}

	public PlaySDKException(String message) {
		super(message, PLAYSDK_NO_ERROR);
	}
	
	public PlaySDKException(String message, int error) {
		super(message, error);
	}
	
	public static final int PLAYSDK_NO_ERROR = 320000;

	/**
	 * 没有初始化
	 */
	public static final int PLAYSDK_NOINIT = 320100;
	/**
	 * 获取通道号出错
	 */
	public static final int PLAYSDK_GET_PORT_FAIL = 320101;
	/**
	 * 设置文件结束回调失败
	 */
	public static final int PLAYSDK_SET_FILEENDCB_FAIL = 320102;
}
