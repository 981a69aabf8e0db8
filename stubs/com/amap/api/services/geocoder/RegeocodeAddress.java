// Stand-in for the AMap services SDK's RegeocodeAddress (not its code): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	public String getCity() {
		return null;
	}
}
