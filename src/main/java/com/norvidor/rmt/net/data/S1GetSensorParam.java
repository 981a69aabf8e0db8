/*
 * Request parameter holding vendor, product and device ids as longs, each 0 until set.
 * S1CloudSensorInfo keeps the same three ids as Strings, so moving values between the two needs a
 * parse or a conversion.
 */
package com.norvidor.rmt.net.data;

public class S1GetSensorParam {
	private long	vendorID;
	private long	productID;
	private long	deviceID;
	
	public long getDeviceID() {
		return deviceID;
	}

	public long getProductID() {
		return productID;
	}

	public long getVendorID() {
		return vendorID;
	}

	public void setDeviceID(long deviceID) {
		this.deviceID = deviceID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public void setVendorID(long vendorID) {
		this.vendorID = vendorID;
	}

}
