/*
 * Integer codes held as public constants. The values jump from 4 to 14 and again to 17, so they do
 * not form a contiguous range.
 */
package com.videogo.device;

public class DeviceReportInfo {
	
	protected static final String TAG = "DeviceReportInfo";
	
	public static final int DEFENCE_OPEN = 1;
	public static final int DEFENCE_CLOSE = 2;
	public static final int DISK_FORMAT = 3;
    public static final int UPGRADE = 4;
    public static final int LEAVE_VOICE = 14;
    public static final int ALARM_VOICE_MODE = 17;
    /**
     * The A1 mode codes run 18 to 20 and the F1 codes are 21 and 22, and no two constants share a
     * value.
     */
    public static final int A1_MODE_ATHOME = 18;
    public static final int A1_MODE_OUTDOOR = 19;
    public static final int A1_MODE_CLOSE = 20;
    public static final int F1_BABY_CRY_OPEN = 21;
    public static final int F1_BABY_CRY_CLOSE = 22;
}
