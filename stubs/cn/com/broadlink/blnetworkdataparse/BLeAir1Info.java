// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.Serializable;

public class BLeAir1Info implements Serializable {

	private static final long serialVersionUID = 1L;

	public int deviceLock;

	public byte[] deviceName = new byte[0];

	public float temperature;

	public float humidity;

	public int light;

	public int air_condition;

	public int voice;
}
