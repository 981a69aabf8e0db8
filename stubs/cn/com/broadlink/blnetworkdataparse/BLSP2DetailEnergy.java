// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

public class BLSP2DetailEnergy {

	/** Power now, in milliwatts. */
	public int power;

	/** Today's power samples in milliwatts, one per 5 minutes (288 a day), oldest first. */
	public int[] energy = new int[288];
}
