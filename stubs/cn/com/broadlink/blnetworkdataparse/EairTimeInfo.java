// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class EairTimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int year;

	public int month;

	public int day;

	public int hour;

	public int minute;

	public int[] weeks = new int[7];
}
