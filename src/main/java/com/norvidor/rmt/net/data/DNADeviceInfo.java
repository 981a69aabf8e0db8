/*
 * Plain bean describing one device type: its numeric deviceType and type, the vendo and product
 * strings, and where a companion app comes from, as a download URL, an Android package name and an
 * iOS URL. Every field goes through a plain accessor pair with no defaults, so unset strings stay
 * null and unset ints stay 0.
 */
package com.norvidor.rmt.net.data;

public class DNADeviceInfo {

	private int deviceType;
	private String vendo;
	private String product;
	private int type;

	private String downLoadUrl;
	private String androidPackage;
	private String iosUrl;

	public String getAndroidPackage() {
		return this.androidPackage;
	}

	public int getDeviceType() {
		return this.deviceType;
	}

	public String getDownLoadUrl() {
		return this.downLoadUrl;
	}

	public String getIosUrl() {
		return this.iosUrl;
	}

	public String getProduct() {
		return this.product;
	}

	public int getType() {
		return this.type;
	}

	public String getVendo() {
		return this.vendo;
	}

	public void setAndroidPackage(String androidPackage) {
		this.androidPackage = androidPackage;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVendo(String vendo) {
		this.vendo = vendo;
	}
}
