// Stand-in for the AMap location SDK's AMapLocation (not its code): a platform Location fix with an error code; the platform gives no city, so getCity() is null.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException mException;

	public AMapLocation(Location location) {
		super(location);
		mException = new AMapLocException(0);
	}

	public String getCity() {
		return null;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
