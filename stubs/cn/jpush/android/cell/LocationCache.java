// Stand-in for the JPush SDK's location cache (not its code): the last known network location as "latitude,longitude".
package cn.jpush.android.cell;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

final class LocationCache {
	private final LocationManager mLocationManager;
	private String mLocation;
	private long mTimestamp;

	LocationCache(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	boolean isAvailable() {
		return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	void start() {
		try {
			Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				mLocation = location.getLatitude() + "," + location.getLongitude();
				mTimestamp = location.getTime();
			}
		} catch (SecurityException e) {
			mLocation = null;
		}
	}

	void stop() {
		mLocation = null;
		mTimestamp = 0;
	}

	String getLocation() {
		return mLocation;
	}

	long getTimestamp() {
		return mTimestamp;
	}
}
