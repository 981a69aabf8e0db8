// Replacement for the vendor's air-conditioner code library (not its code): what a code file offers.
package cn.com.broadlink.blirdaconlib;

public class BLIrdaConProduct {

	public String name;

	/** The remote's code, the first byte of every frame it sends. */
	public int code;

	public int status_count;

	public int[] status;

	public int mode_count;

	public int[] mode;

	public int windspeed_count;

	public int[] windspeed;

	public int windirect_count;

	public int min_temperature;

	public int max_temperature;
}
