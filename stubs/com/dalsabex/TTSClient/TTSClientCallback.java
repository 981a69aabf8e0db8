// Stand-in for the camera SDK (not its code): what a talk session reports.
package com.dalsabex.TTSClient;

public interface TTSClientCallback {

	void onDataCallBack(byte[] data, int size);

	void onMessageCallBack(int messageType);
}
