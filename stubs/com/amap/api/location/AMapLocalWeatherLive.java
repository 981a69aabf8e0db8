// Stand-in for the AMap location SDK's AMapLocalWeatherLive (not its code): a live-weather answer; without the AMap weather service it only carries an error code.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocalWeatherLive {

	private final AMapLocException mException;

	public AMapLocalWeatherLive(AMapLocException exception) {
		mException = exception;
	}

	public AMapLocException getAMapException() {
		return mException;
	}

	public String getCity() {
		return null;
	}

	public String getWeather() {
		return null;
	}

	public String getTemperature() {
		return null;
	}
}
