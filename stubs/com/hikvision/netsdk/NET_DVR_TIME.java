// Stand-in for the camera SDK (not its code): a NetSDK time, month from 1.
package com.hikvision.netsdk;

public class NET_DVR_TIME {

	public int dwYear;
	public int dwMonth;
	public int dwDay;
	public int dwHour;
	public int dwMinute;
	public int dwSecond;
}
