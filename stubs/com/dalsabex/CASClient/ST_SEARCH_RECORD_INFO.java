// Stand-in for the camera SDK (not its code): what a recording search asks for.
package com.dalsabex.CASClient;

public class ST_SEARCH_RECORD_INFO {

	public String szDevSerial;
	public int iChannelNo;
	public int iRecordType;
	public int iSearchType;
	public String szStartTime;
	public String szStopTime;
	public String szRes;
}
