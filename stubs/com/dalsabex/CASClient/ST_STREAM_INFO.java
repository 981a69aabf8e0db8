// Stand-in for the camera SDK (not its code): what a CAS stream session asks for.
package com.dalsabex.CASClient;

public class ST_STREAM_INFO {

	public String szDevSerial;
	public int iChannelNo;
	public int iStreamType;
	public String szOperationCode;
	public String szKey;
	public int enEncryptType;
}
