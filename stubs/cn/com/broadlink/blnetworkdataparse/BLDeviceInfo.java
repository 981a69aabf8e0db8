// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

public class BLDeviceInfo {

	public int deviceLock;

	public byte[] deviceName;
}
