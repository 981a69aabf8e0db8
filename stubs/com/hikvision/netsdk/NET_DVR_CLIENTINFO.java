// Stand-in for the camera SDK (not its code): what a NetSDK live play asks for.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {

	public int lChannel;
	public int lLinkMode;
	public String sMultiCastIP;
}
