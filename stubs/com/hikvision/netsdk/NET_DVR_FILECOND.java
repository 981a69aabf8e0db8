// Stand-in for the camera SDK (not its code): what a NetSDK recording search asks for.
package com.hikvision.netsdk;

public class NET_DVR_FILECOND {

	public int lChannel;
	public int dwFileType;
	public int dwIsLocked;
	public int dwUseCardNo;
	public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
	public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
