/*
 * Reports client failures as a BaseException with codes from 350000. The failure codes follow the
 * base in sequence from 350001 to 350008. The constructors without a code use PPVCLIENT_NO_ERROR.
 */
package com.videogo.exception;

/**
 * SDK内部异常
 */
public class PPVClientException extends BaseException {

		/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

		public PPVClientException() {
			super(PPVCLIENT_NO_ERROR);

		}

		public PPVClientException(String message) {
			super(message, PPVCLIENT_NO_ERROR);
		}
		
		/**
		 * Pass one of the constants below. For example, PPVCLIENT_SEARCH_FILE_FAIL gives
		 * getErrorCode() 350005.
		 */
		public PPVClientException(String message, int error) {
			super(message, error);
		}
		
		/**
		 * Base of the range; each failure code is this base plus its step.
		 */
		public static final int PPVCLIENT_NO_ERROR = 350000;
		
		/**
		 * 初始化失败
		 */
		public static final int PPVCLIENT_INIT_FAIL = 350001;
		
		/**
		 * 没有初始化
		 */
		public static final int PPVCLIENT_NOINIT = 350002;
		
		/**
		 * 根据acs连接设备失败
		 */
		public static final int PPVCLIENT_CONNECT_DEVICE_BYACS_FAIL = 350003;
		
		/**
		 * 录像文件不存在
		 */
		public static final int PPVCLIENT_NO_FILE_ERROR = 350004;
		
		/**
		 * 搜索录像文件失败
		 */
		public static final int PPVCLIENT_SEARCH_FILE_FAIL = 350005;
		
		/**
		 * 启动直播失败
		 */
		public static final int PPVCLIENT_REALPLAY_START_FAIL = 350006;
		
		/**
		 * 获取硬盘状态失败
		 */
		public static final int PPVCLIENT_GET_DISK_STATUS_FAIL = 350007;
		
		/**
		 * 密码校验失败
		 */
		public static final int PPVCLIENT_PPV_VALIDATE_PWD = 350008;
}
