// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

/** A BLSP2PeriodicTaskInfo with seconds. */
public class SpminiPeriodicTaskInfo extends BLSP2PeriodicTaskInfo {

	private static final long serialVersionUID = 1L;

	public int onSec;

	public int offSec;
}
