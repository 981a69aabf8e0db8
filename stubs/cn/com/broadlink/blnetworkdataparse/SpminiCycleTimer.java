// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class SpminiCycleTimer implements Serializable {

	private static final long serialVersionUID = 1L;

	public int enable;

	public int startHour;

	public int startMinute;

	public int startSecond;

	public int endHour;

	public int endMinute;

	public int endSecond;

	/** Seconds on, then seconds off, repeated between start and end. */
	public int on_level;

	public int off_level;

	public int[] weeks = new int[7];
}
