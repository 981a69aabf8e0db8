// Stand-in for the camera SDK (not its code): a channel's indicator light.
package com.dalsabex.CASClient;

public class ST_CHAN_GLINTLIGHT_INFO {

	public int iChannelIndex;
	public int iLightValue;
	public String szRes;
}
