// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class BLRM2TimerTaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int index;

	public int enable;

	public int hour;

	public int minute;

	public byte[] name = new byte[0];

	public int[] weeks = new int[7];
}
