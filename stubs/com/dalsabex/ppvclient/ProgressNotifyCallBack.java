// Stand-in for the camera SDK (not its code): the P2P client's progress reports.
package com.dalsabex.ppvclient;

public interface ProgressNotifyCallBack {

	void onProgressNotifyCallBack(int status, int progress, byte[] data);
}
