// Stand-in for the camera SDK (not its code): playback stream data from the NetSDK.
package com.hikvision.netsdk;

public interface PlaybackCallBack {

	void fPlayDataCallBack(int playHandle, int dataType, byte[] buffer, int size);
}
