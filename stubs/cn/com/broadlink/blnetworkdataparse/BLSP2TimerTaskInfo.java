// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class BLSP2TimerTaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int onEnable;

	public TimeInfo onTime = new TimeInfo();

	public int offEnable;

	public TimeInfo offTime = new TimeInfo();

	/** A date and time; month counts from 1. */
	public static class TimeInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public int year;

		public int month;

		public int day;

		public int hour;

		public int minute;

		public int second;
	}
}
