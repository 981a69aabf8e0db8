// Stand-in for the vendor device SDK (not its code): a device found on the network.
package cn.com.broadlink.blnetworkunit;

public class ScanDevice {

	public String mac;

	public int deviceType;

	public String deviceName;

	public int lock;

	public int password;

	public int id;

	public short subDevice;

	public byte[] publicKey;

}
