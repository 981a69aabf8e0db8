// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;
import java.util.ArrayList;

public class S1SensorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;

	private long vendor_id;

	private long product_id;

	private long device_id;

	private byte[] name = new byte[0];

	private byte[] aes;

	private long private_key;

	private int value;

	private ArrayList<S1SubSensorInfo> sub = new ArrayList<S1SubSensorInfo>();

	/** The sensor's slot on the S1, from 1. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(long vendor_id) {
		this.vendor_id = vendor_id;
	}

	public long getProduct_id() {
		return product_id;
	}

	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}

	public long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public byte[] getName() {
		return name;
	}

	public void setName(byte[] name) {
		this.name = name;
	}

	public void setAes(byte[] aes) {
		this.aes = aes;
	}

	public void setPrivate_key(long private_key) {
		this.private_key = private_key;
	}

	public int getValue() {
		return value;
	}

	public ArrayList<S1SubSensorInfo> getSub() {
		return sub;
	}

	public void setSub(ArrayList<S1SubSensorInfo> sub) {
		this.sub = sub;
	}
}
