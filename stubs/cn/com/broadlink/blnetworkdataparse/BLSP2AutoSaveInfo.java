// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

public class BLSP2AutoSaveInfo {

	public int standbyPower;

	public int standbyEnable;
}
