// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class BLSP2EnergyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int peakEnergy;

	public int lowEnergy;

	public int stanbyEnergy;

	public int onTime;
}
