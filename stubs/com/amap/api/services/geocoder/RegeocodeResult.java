// Stand-in for the AMap services SDK's RegeocodeResult (not its code): the answer to a RegeocodeQuery, the address GeocodeSearch found.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress mAddress;

	public RegeocodeResult(RegeocodeAddress address) {
		mAddress = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mAddress;
	}
}
