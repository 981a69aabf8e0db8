// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;
import java.util.ArrayList;

public class SpminiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int switchState;

	public int deviceLock;

	public byte[] deviceName = new byte[0];

	/** The plug's clock when it answered. */
	public BLSP2TimerTaskInfo.TimeInfo moduleTime;

	public ArrayList<SpminiPeriodicTaskInfo> periodicTaskList = new ArrayList<SpminiPeriodicTaskInfo>();

	public ArrayList<BLSP2TimerTaskInfo> timerTaskList = new ArrayList<BLSP2TimerTaskInfo>();

	public SpminiCycleTimer cycleTimerInfo = new SpminiCycleTimer();

	public AntiTheftTimeInfo antiTheftTimeInfo = new AntiTheftTimeInfo();

	/** 1 while the charge protection (switch off after eleProtectTime seconds) is on. */
	public int eleProtect;

	public int eleProtectTime;
}
