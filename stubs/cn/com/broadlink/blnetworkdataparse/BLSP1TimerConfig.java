// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.util.ArrayList;

public class BLSP1TimerConfig {

	public int deviceLock;

	public byte[] deviceName;

	public ArrayList<BLSP1PeriodicTaskInfo> periodicTaskList = new ArrayList<BLSP1PeriodicTaskInfo>();
}
