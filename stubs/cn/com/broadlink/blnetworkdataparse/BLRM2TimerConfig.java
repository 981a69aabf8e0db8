// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.util.ArrayList;

public class BLRM2TimerConfig {

	public ArrayList<BLRM2TimerTaskInfo> timerList = new ArrayList<BLRM2TimerTaskInfo>();
}
