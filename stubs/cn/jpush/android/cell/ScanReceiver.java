// Stand-in for the JPush SDK's Wi-Fi scan receiver (not its code): scans once Wi-Fi is on and hands the results to the scanner.
package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class ScanReceiver extends BroadcastReceiver {
	private final BaseLocationScanner mScanner;

	ScanReceiver(BaseLocationScanner scanner, byte unused) {
		mScanner = scanner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
			mScanner.setWifiList(mScanner.wifiHelper.getWifiList());
			mScanner.performScan();
		} else if (mScanner.wifiHelper.isWifiEnabled()) {
			mScanner.wifiHelper.getWifiManager().startScan();
		}
	}
}
