// Stand-in for the AMap services SDK's RegeocodeResult (not its code): the answer to a RegeocodeQuery; GeocodeSearch here never finds an address.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	public RegeocodeAddress getRegeocodeAddress() {
		return null;
	}
}
