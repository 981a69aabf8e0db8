// Stand-in for the camera SDK (not its code): a CAS server's address.
package com.dalsabex.CASClient;

public class ST_SERVER_INFO {

	public String szServerIP;
	public int nServerPort;
}
