// Stand-in for the camera SDK (not its code): what a cloud replay asks for.
package com.dalsabex.CASClient;

public class ST_CLOUDREPLAY_INFO {

	public int iFileType;
	public int iStreamType;
	public int iPlayType;
	public int iFrontType;
	public String szAuthorization;
	public String szFileID;
	public String szOffsetTime;
	public String szBeginTime;
	public String szEndTime;
	public String szCamera;
	public String szClientSession;
}
