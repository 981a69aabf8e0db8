// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.util.ArrayList;

public class AntiTheftTimeList {

	public ArrayList<AntiTheftTimeInfo> antiList = new ArrayList<AntiTheftTimeInfo>();
}
