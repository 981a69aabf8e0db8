// Stand-in for the camera SDK (not its code): a device's CAS access data.
package com.dalsabex.CASClient;

public class ST_DEV_INFO {

	public String szDevSerial;
	public String szOperationCode;
	public String szKey;
	public int enEncryptType;
}
