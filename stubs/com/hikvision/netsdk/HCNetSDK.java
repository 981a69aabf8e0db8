// Stand-in for the camera SDK (not its code): the device NetSDK, whose native library this build lacks.
package com.hikvision.netsdk;

/**
 * No device can be reached: handles come back -1, every other call false, and
 * NET_DVR_GetLastError gives NET_DVR_NOINIT (reported by the callers as 330003).
 */
public class HCNetSDK {

	public static final int NET_DVR_NOINIT = 3;

	public int NET_DVR_GetLastError() {
		return NET_DVR_NOINIT;
	}

	public boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDel) {
		return false;
	}

	public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack callBack,
			boolean blocked) {
		return -1;
	}

	public boolean NET_DVR_StopRealPlay(int realHandle) {
		return false;
	}

	public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME startTime, NET_DVR_TIME stopTime) {
		return -1;
	}

	public boolean NET_DVR_PlayBackControl_V40(int playHandle, int controlCode, byte[] inBuffer, int inLen,
			byte[] outBuffer) {
		return false;
	}

	public boolean NET_DVR_SetPlayDataCallBack(int playHandle, PlaybackCallBack callBack) {
		return false;
	}

	public boolean NET_DVR_StopPlayBack(int playHandle) {
		return false;
	}

	public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND fileCond) {
		return -1;
	}

	public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 findData) {
		return -1;
	}

	public boolean NET_DVR_FindClose_V30(int findHandle) {
		return false;
	}
}
