/*
 * Describes one cloud sensor device: its name and photo strings, vendor, product and device ids as
 * strings, two further strings named s1_pwd and aes, an add state, and a list of sub-sensors.
 * Values are held as given with no parsing.
 */
package com.norvidor.rmt.net.data;

import java.util.ArrayList;
import java.util.List;

public class S1CloudSensorInfo {
	/**
	 * Starts at -1 rather than Java's default 0, so a state never set stays distinct from a 0 that
	 * a caller stores.
	 */
	private int						addState	= -1;
	private String					photo;
	private String					vendor_name;

	private String					vendor_id;

	/**
	 * Starts as an empty list, so code iterating the sub-sensors works before any are set;
	 * setSensor may still replace it with null.
	 */
	private List<S1CloudSubSensorInfo>	sensor		= new ArrayList<S1CloudSubSensorInfo>();
	private String					product_name;
	private String					s1_pwd;
	private String					product_id;
	private String					device_id;
	private String					aes;

	public int getAddState() {
		return addState;
	}

	public String getAes() {
		return aes;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getS1_pwd() {
		return s1_pwd;
	}

	public List<S1CloudSubSensorInfo> getSensor() {
		return sensor;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public String getVendor_name() {
		return vendor_name;
	}

	public void setAddState(int addState) {
		this.addState = addState;
	}

	public void setAes(String aes) {
		this.aes = aes;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setS1_pwd(String s1_pwd) {
		this.s1_pwd = s1_pwd;
	}

	public void setSensor(List<S1CloudSubSensorInfo> sensor) {
		this.sensor = sensor;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public void setVendor_name(String vendor_name) {
		this.vendor_name = vendor_name;
	}
}
