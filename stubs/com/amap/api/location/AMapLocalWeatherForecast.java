// Stand-in for the AMap location SDK's AMapLocalWeatherForecast (not its code): a forecast answer; without the AMap weather service it only carries an error code.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocalWeatherForecast {

	private final AMapLocException mException;

	public AMapLocalWeatherForecast(AMapLocException exception) {
		mException = exception;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
