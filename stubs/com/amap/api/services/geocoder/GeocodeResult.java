// Stand-in for the AMap services SDK's GeocodeResult (not its code): the answer to a forward geocoding request (this app asks for none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
