// Stand-in for the JPush SDK's cell listener (not its code): keeps the signal level (asu, which the collector turns into dBm) and marks the cell data stale when the cell changes.
package cn.jpush.android.cell;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellStateListener extends PhoneStateListener {
	private final CellInfoCollector mCollector;

	CellStateListener(CellInfoCollector collector) {
		mCollector = collector;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		mCollector.cacheValid = false;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		mCollector.lastRssi = asu;
	}
}
