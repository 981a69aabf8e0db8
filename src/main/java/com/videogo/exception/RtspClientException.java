/*
 * Reports RTSP client failures with codes from 340000, in two groups: 34000x and 3404xx. The
 * constructors without a code use RTSPCLIENT_NO_ERROR.
 */
package com.videogo.exception;

/**
 * SDK内部异常
 */
public class RtspClientException extends BaseException {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	public RtspClientException() {
		super(RTSPCLIENT_NO_ERROR);

	}

	public RtspClientException(String message) {
		super(message, RTSPCLIENT_NO_ERROR);
	}
	
	public RtspClientException(String message, int error) {
		super(message, error);
	}
	
	/**
	 * Base of the range. For example, RTSPCLIENT_PRIVACY_STATUS is this base plus 409, the same
	 * step as NET_DVR_RTSP_PRIVACY_STATUS above 330000 in HCNetSDKException.
	 */
	public static final int RTSPCLIENT_NO_ERROR = 340000;
	/**
	 * RTSP未初始化
	 */
	public static final int RTSPCLIENT_NOINIT_ERROR = 340002;

	/**
	 * 超过最大播放数
	 */
	public static final int RTSPCLIENT_OVER_MAXLINK = 340005;
	
	/**
	 * 入参错误
	 */
	public static final int RTSPCLIENT_INPUTPARAM_ERROR = 340006;
	
	public static final int RTSPCLIENT_CODE = 340403;
	
	/**
	 * 远程服务器异常
	 */
	public static final int RTSPCLIENT_SERVER_EXCEPTION = 340401;
	
	/**
	 * 服务器上没有录像
	 */
	public static final int RTSPCLIENT_NO_RECORD = 340402;
	
	/**
	 * 开启隐私状态
	 */
	public static final int RTSPCLIENT_PRIVACY_STATUS = 340409;
	
	/**
	 * 设备连接数达到上限
	 */
	public static final int RTSPCLIENT_DEVICE_CONNECTION_LIMIT = 340410;
}
