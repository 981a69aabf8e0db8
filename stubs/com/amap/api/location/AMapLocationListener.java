// Stand-in for the AMap location SDK's AMapLocationListener (not its code): receives the fixes asked for through LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
