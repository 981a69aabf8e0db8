// Stand-in for the camera SDK (not its code): the live-play helper; its callers use only the stage type.
package com.videogo.realplay;

public class RealPlayerHelper {

	public enum PlayStage {
		PLAY_STAGE, PLAYING_STAGE, STOP_STAGE
	}
}
