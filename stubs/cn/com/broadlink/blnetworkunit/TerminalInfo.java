// Stand-in for the vendor device SDK (not its code): a phone registered on a device.
package cn.com.broadlink.blnetworkunit;

public class TerminalInfo {

	public int terminal_id;

	public int push_enable;

}
