// Stand-in for the camera SDK (not its code): live stream data from the NetSDK.
package com.hikvision.netsdk;

public interface RealPlayCallBack {

	void fRealDataCallBack(int realHandle, int dataType, byte[] buffer, int size);
}
