// Stand-in for the AMap services SDK's LatLonPoint (not its code): a coordinate pair, only passed on to a query here.
package com.amap.api.services.core;

public class LatLonPoint {

	public LatLonPoint(double latitude, double longitude) {
	}
}
