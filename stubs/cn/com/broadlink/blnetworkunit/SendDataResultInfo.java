// Stand-in for the vendor device SDK (not its code): a device's answer to a command.
package cn.com.broadlink.blnetworkunit;

public class SendDataResultInfo {

	public int resultCode;

	/** Message type of an old-module reply: the request's stag plus 900 (102 gives 1002). */
	public int msgType;

	public byte[] data;

	public int getResultCode() {
		return resultCode;
	}

}
