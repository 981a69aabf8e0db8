// Replacement for the AMap services SDK's GeocodeSearch (not its code): reverse geocoding answers, on the main thread and with code 0, the city of a small table (below) nearest to the asked point, or no city (as for open sea) when none is within REACH; the weather server's data and assets/citycode.txt hold the same cities.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final int FOUND = 0;

	// City names as the SDK gives them (with their suffix), each with its latitude and longitude.
	private static final String[] CITIES = {"北京市", "上海市", "广州市", "成都市"};
	private static final double[][] PLACES = {{39.9042, 116.4074}, {31.2304, 121.4737}, {23.1291, 113.2644}, {30.5728, 104.0668}};

	// Metres from a city's centre within which a point belongs to that city.
	private static final float REACH = 300000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener listener = mListener;
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearestCity(query.getPoint())));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, FOUND);
				}
			}
		});
	}

	private static String nearestCity(LatLonPoint point) {
		String city = null;
		float nearest = Float.MAX_VALUE;
		float[] distance = new float[1];
		for (int i = 0; i < CITIES.length; i++) {
			Location.distanceBetween(point.getLatitude(), point.getLongitude(), PLACES[i][0], PLACES[i][1], distance);
			if (distance[0] < nearest && distance[0] < REACH) {
				nearest = distance[0];
				city = CITIES[i];
			}
		}
		return city;
	}
}
