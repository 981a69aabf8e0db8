// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class IFTTT implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The rule's number on the device; 0 for a rule not yet stored. */
	public int index;

	public int enable = 1;

	/** Which reading triggers the rule; -1 while none is chosen. */
	public int eairSensorType = -1;

	public int eairTrigger;

	public int eairSensorValueInteger;

	public int timeEnable;

	public EairTimeInfo mStartEairTimeInfo = new EairTimeInfo();

	public EairTimeInfo mEndEairTimeInfo = new EairTimeInfo();

	/** The device the command goes to. */
	public int id;

	public String mac;

	public byte[] publicKey;

	public int deviceVersion;

	public byte[] data;

	public byte[] itemName;
}
