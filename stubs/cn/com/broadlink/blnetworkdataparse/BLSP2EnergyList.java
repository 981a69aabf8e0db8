// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.util.ArrayList;

public class BLSP2EnergyList {

	public ArrayList<BLSP2EnergyInfo> energyList = new ArrayList<BLSP2EnergyInfo>();
}
