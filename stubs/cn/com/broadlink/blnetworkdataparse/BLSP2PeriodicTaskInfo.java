// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class BLSP2PeriodicTaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int enable;

	public int onHour;

	public int onMin;

	public int onTimeDone;

	public int offHour;

	public int offMin;

	public int offTimeDone;

	public int[] weeks = new int[7];
}
