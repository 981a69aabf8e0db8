// Stand-in for the AMap services SDK's RegeocodeQuery (not its code): a reverse-geocoding request for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint mPoint;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		mPoint = point;
	}

	public LatLonPoint getPoint() {
		return mPoint;
	}
}
