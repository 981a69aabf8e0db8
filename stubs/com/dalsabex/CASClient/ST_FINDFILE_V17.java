// Stand-in for the camera SDK (not its code): a recording found on a device or the cloud; times as yyyyMMddTHHmmssZ.
package com.dalsabex.CASClient;

public class ST_FINDFILE_V17 {

	public String szFileName;
	public String szStartTime;
	public String szStopTime;
	public int iFileSize;
	public int iFileType;
}
