// Stand-in for the camera SDK (not its code): the decoder's callback types.
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

	public interface PlayerDisplayCB {
		void onDisplay(int port, byte[] buf, int size, int width, int height, int stamp, int type, int reserved);
	}
}
