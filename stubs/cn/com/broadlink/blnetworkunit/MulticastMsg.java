// Stand-in for the vendor device SDK (not its code): an alert a sensor multicasts.
package cn.com.broadlink.blnetworkunit;

public class MulticastMsg {

	public String mac;

	public int deviceType;

	public int mainclass;

	public int subclass;

	public int value;

}
