// Stand-in for the camera SDK (not its code): what a CAS session reports.
package com.dalsabex.CASClient;

public interface CASClientCallback {

	void onMessageCallBack(int sessionHandle, int messageType, int result, int errorCode, int sessionType,
			int sessionIndex);

	void onDataCallBack(int sessionHandle, int dataType, int subDataType, byte[] data, int dataSize);
}
