// Replacement for the vendor's air-conditioner code library (not its code): the state a code carries.
package cn.com.broadlink.blirdaconlib;

public class BLIrdaConState {

	public int status;

	public int mode;

	public int temperature;

	public int wind_speed;

	public int hour;

	public int minute;
}
