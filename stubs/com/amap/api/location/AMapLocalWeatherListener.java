// Stand-in for the AMap location SDK's AMapLocalWeatherListener (not its code): receives the answer of LocationManagerProxy.requestWeatherUpdates.
package com.amap.api.location;

public interface AMapLocalWeatherListener {

	void onWeatherLiveSearched(AMapLocalWeatherLive aMapLocalWeatherLive);

	void onWeatherForecaseSearched(AMapLocalWeatherForecast aMapLocalWeatherForecast);
}
