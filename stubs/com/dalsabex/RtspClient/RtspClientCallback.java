// Stand-in for the camera SDK (not its code): what an RTSP engine reports.
package com.dalsabex.RtspClient;

public interface RtspClientCallback {

	void onDataCallBack(int engineIndex, int streamType, byte[] data, int size, int param1, int param2, int param3);

	void onMessageCallBack(int engineIndex, int messageId, int param1, int param2, int param3);
}
