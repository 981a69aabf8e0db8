// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.util.ArrayList;

public class BLSP2TimerConfig {

	public int deviceLock;

	public byte[] deviceName;

	public ArrayList<BLSP2PeriodicTaskInfo> periodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();

	public ArrayList<BLSP2TimerTaskInfo> timerTaskList = new ArrayList<BLSP2TimerTaskInfo>();
}
