// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.util.ArrayList;
import java.util.List;

public class BLRM2TimerTaskData {

	public int enable;

	public int hour;

	public int minute;

	public byte[] name;

	public int[] weeks = new int[7];

	public List<BLRM2IrdaTask> taskList = new ArrayList<BLRM2IrdaTask>();
}
