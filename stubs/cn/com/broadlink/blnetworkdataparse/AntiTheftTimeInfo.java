// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class AntiTheftTimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int enable;

	public int startHour;

	public int startMin;

	public int endHour;

	public int endtMin;

	public int runTime;

	public int[] weeks = new int[7];
}
