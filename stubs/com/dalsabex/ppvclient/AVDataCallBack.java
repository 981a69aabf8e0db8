// Stand-in for the camera SDK (not its code): the P2P client's stream data.
package com.dalsabex.ppvclient;

public interface AVDataCallBack {

	void onAVDataCallBack(int avHandle, int avDataType, byte[] data, long dataLength, int timeDisplacement,
			byte[] elementaryStream, long elementaryDataLength, byte[] elementaryData, long elementaryDataIndex);
}
