// Stand-in for the AMap services SDK's RegeocodeAddress (not its code): the address found for a point, here just its city.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String mCity;

	public RegeocodeAddress(String city) {
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}
}
