/*
 * One sensor condition inside an automation rule: vendor, product and device ids as longs, plus
 * five ints named sensor, valid, trigger, integer and decimal. The integer and decimal fields are
 * kept separately, and nothing here combines them. It is Serializable because S1CloudIftttInfo
 * serializes a list of these.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class S1IftttSensorInfo implements Serializable {
	private static final long	serialVersionUID	= -4342065401598547293L;
	private long				product_id;
	private long				vendor_id;
	private long				device_id;
	private int					sensor;
	private int					valid;
	private int					trigger;
	/**
	 * Two separate ints; any rule for joining them into one reading lives with the code that reads
	 * them.
	 */
	private int					integer;
	private int					decimal;

	public int getDecimal() {
		return decimal;
	}

	public long getDevice_id() {
		return device_id;
	}

	public int getInteger() {
		return integer;
	}

	public long getProduct_id() {
		return product_id;
	}

	public int getSensor() {
		return sensor;
	}

	public int getTrigger() {
		return trigger;
	}

	public int getValid() {
		return valid;
	}

	public long getVendor_id() {
		return vendor_id;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public void setInteger(int integer) {
		this.integer = integer;
	}

	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}

	public void setSensor(int sensor) {
		this.sensor = sensor;
	}

	public void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setVendor_id(long vendor_id) {
		this.vendor_id = vendor_id;
	}

}
