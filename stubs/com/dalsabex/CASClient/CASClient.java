// Stand-in for the camera SDK (not its code): the CAS cloud client, whose native library this build lacks.
package com.dalsabex.CASClient;

import java.util.List;

/**
 * No CAS server can be reached: createSession gives -1, searches -1, every other call false or -1,
 * and getLastError gives CAS_ERROR_NOT_INIT (reported by the callers as 380001).
 */
public class CASClient {

	public static final int CAS_ERROR_NOT_INIT = 1;

	public int getLastError() {
		return CAS_ERROR_NOT_INIT;
	}

	public int createSession(CASClientCallback callback) {
		return -1;
	}

	public boolean destroySession(int sessionHandle) {
		return false;
	}

	public boolean getDevOperationCodeEx(ST_SERVER_INFO serverInfo, String sessionId, String hardwareCode,
			String[] devSerials, int count, List<ST_DEV_INFO> devInfoList) {
		return false;
	}

	public boolean start(int sessionHandle, ST_STREAM_INFO streamInfo, int mode) {
		return false;
	}

	public boolean stop(int sessionHandle) {
		return false;
	}

	public boolean playbackStart(int sessionHandle, ST_STREAM_INFO streamInfo, String startTime, String stopTime) {
		return false;
	}

	public boolean playbackStop(int sessionHandle) {
		return false;
	}

	public boolean playbackPause(int sessionHandle) {
		return false;
	}

	public boolean playbackResume(int sessionHandle) {
		return false;
	}

	public boolean cloudReplayStart(int sessionHandle, ST_SERVER_INFO serverInfo, ST_CLOUDREPLAY_INFO replayInfo) {
		return false;
	}

	public int serchRecordFileEx(ST_SERVER_INFO serverInfo, String sessionId, ST_DEV_INFO devInfo,
			ST_SEARCH_RECORD_INFO searchInfo, int maxCount, List<ST_FINDFILE_V17> fileList, boolean isCloud) {
		return -1;
	}

	public boolean queryGlintLight(String sessionId, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
			List<ST_CHAN_GLINTLIGHT_INFO> lightInfoList, boolean sync) {
		return false;
	}

	public boolean setGlintLight(String sessionId, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
			ST_CHAN_GLINTLIGHT_INFO[] lightInfo, int count, boolean sync) {
		return false;
	}

	public int voiceTalkStartEx(int sessionHandle, ST_STREAM_INFO streamInfo, int channel, int type) {
		return -1;
	}

	public boolean voiceTalkStop(int sessionHandle) {
		return false;
	}

	public boolean voiceTalkInputDataEx(int sessionHandle, byte[] data, int size, int type) {
		return false;
	}
}
