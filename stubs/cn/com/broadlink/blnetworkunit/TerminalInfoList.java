// Stand-in for the vendor device SDK (not its code): the phones registered on a device.
package cn.com.broadlink.blnetworkunit;

import java.util.ArrayList;
import java.util.List;

public class TerminalInfoList {

	public List<TerminalInfo> terminalList = new ArrayList<TerminalInfo>();

}
