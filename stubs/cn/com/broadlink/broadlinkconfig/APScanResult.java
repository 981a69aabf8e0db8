// Stand-in for the vendor's Wi-Fi setup SDK (not its code): the answer to getNearbyAPList.
package cn.com.broadlink.broadlinkconfig;

import java.util.ArrayList;

public class APScanResult {

	public ArrayList<WlanInfo> wlanList = new ArrayList<WlanInfo>();
}
