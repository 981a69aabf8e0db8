// Stand-in for the camera SDK (not its code): the RTSP client, whose native library this build lacks.
package com.dalsabex.RtspClient;

/**
 * No stream can be fetched: createRtspClientEngine gives -1, every other call false, and
 * getLastError gives RTSPCLIENT_NOINIT (reported by the callers as 340002).
 */
public class RtspClient {

	public static final int RTSPCLIENT_NOINIT = 2;

	public int getLastError() {
		return RTSPCLIENT_NOINIT;
	}

	public int createRtspClientEngine(RtspClientCallback callback, int type) {
		return -1;
	}

	public boolean releaseRtspClientEngineer(int engineIndex) {
		return false;
	}

	public boolean startRtspProc(int engineIndex, String url) {
		return false;
	}

	public boolean stopRtspProc(int engineIndex) {
		return false;
	}

	public boolean playbackByTime(int engineIndex, String url, String userName, String password, ABS_TIME startTime,
			ABS_TIME stopTime) {
		return false;
	}

	public boolean pause(int engineIndex) {
		return false;
	}

	public boolean resume(int engineIndex) {
		return false;
	}
}
