// Stand-in for the JPush SDK's scan handler (not its code): message 5 scans without Wi-Fi results.
package cn.jpush.android.cell;

import android.os.Handler;
import android.os.Message;

final class ScanHandler extends Handler {
	private final BaseLocationScanner mScanner;

	ScanHandler(BaseLocationScanner scanner) {
		mScanner = scanner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			mScanner.performScan();
		}
	}
}
