// Replacement for the vendor's air-conditioner code library (not its code): the code files that
// match a learned key.
package cn.com.broadlink.blirdaconlib;

public class BLIrdaConMatchClass {

	public int count;

	public String[] name;

	public String[] url;
}
