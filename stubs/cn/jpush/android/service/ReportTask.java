// Stand-in for the JPush SDK's location report task (not its code): scans cells and Wi-Fi and logs what it would report; nothing is sent.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.cell.BaseLocationScanner;

final class ReportTask extends BaseLocationScanner {

	ReportTask(PushService service, Context context, String channel, boolean finished, boolean wifiOnly) {
		super(context, channel, finished, wifiOnly);
	}

	@Override
	public void execute() {
		start();
	}

	@Override
	public void performScan() {
		Log.d("JPush", "location report " + scanTag + ": cells " + getCellInfoJson() + ", wifi " + getWifiList()
				+ ", location " + getCachedLocation());
		stop();
	}
}
