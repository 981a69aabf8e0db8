// Stand-in for the AMap location SDK's LocationManagerProxy (not its code): location requests go to the platform LocationManager (network provider, plus GPS when enabled) and its fixes are handed on as AMapLocation; weather requests are answered with an error code, as there is no AMap weather service.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final int WEATHER_TYPE_LIVE = 1;
	private static final int ERROR_NO_WEATHER_SERVICE = 1;

	private final LocationManager mLocationManager;
	private final Map<AMapLocationListener, LocationListener> mRelays = new HashMap<AMapLocationListener, LocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mGpsEnable = true;

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	// A negative minTime asks for a single fix.
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener relay = new Relay(listener, minTime < 0);
		mRelays.put(listener, relay);
		String platformProvider = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		mLocationManager.requestLocationUpdates(platformProvider, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
		if (mGpsEnable && !LocationManager.GPS_PROVIDER.equals(platformProvider)) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = mRelays.remove(listener);
		if (relay != null) {
			mLocationManager.removeUpdates(relay);
		}
	}

	public void requestWeatherUpdates(final int type, final AMapLocalWeatherListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AMapLocException error = new AMapLocException(ERROR_NO_WEATHER_SERVICE);
				if (type == WEATHER_TYPE_LIVE) {
					listener.onWeatherLiveSearched(new AMapLocalWeatherLive(error));
				} else {
					listener.onWeatherForecaseSearched(new AMapLocalWeatherForecast(error));
				}
			}
		});
	}

	private class Relay implements LocationListener {

		private final AMapLocationListener mListener;
		private final boolean mOnce;

		Relay(AMapLocationListener listener, boolean once) {
			mListener = listener;
			mOnce = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (mOnce && mRelays.get(mListener) == this) {
				removeUpdates(mListener);
			}
			mListener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			mListener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			mListener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			mListener.onProviderDisabled(provider);
		}
	}
}
