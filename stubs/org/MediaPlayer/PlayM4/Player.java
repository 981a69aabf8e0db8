// Stand-in for the camera SDK (not its code): the PlayM4 decoder, whose native library this build lacks, so no port can be opened.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

/**
 * Every call fails as an uninitialised decoder does: getPort gives -1, the rest false, and
 * getLastError gives PLAYM4_NOT_INIT (PlaySDKException reports it as 320100).
 */
public class Player {

	public static final int PLAYM4_NOT_INIT = 100;

	public static class MPInteger {
		public int value;
	}

	public static class MPSystemTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int sec;
	}

	public int getPort() {
		return -1;
	}

	public boolean freePort(int port) {
		return false;
	}

	public int getLastError(int port) {
		return PLAYM4_NOT_INIT;
	}

	public boolean setStreamOpenMode(int port, int mode) {
		return false;
	}

	public boolean openStream(int port, byte[] head, int headSize, int bufSize) {
		return false;
	}

	public boolean closeStream(int port) {
		return false;
	}

	public boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
		return false;
	}

	public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
		return false;
	}

	public boolean play(int port, SurfaceHolder holder) {
		return false;
	}

	public boolean inputData(int port, byte[] data, int size) {
		return false;
	}

	public boolean pause(int port, int pause) {
		return false;
	}

	public boolean playSound(int port) {
		return false;
	}

	public boolean stopSound() {
		return false;
	}

	public boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
		return false;
	}

	public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		return false;
	}

	public boolean getJPEG(int port, byte[] buf, int bufSize, MPInteger jpegSize) {
		return false;
	}

	public boolean getSystemTime(int port, MPSystemTime time) {
		return false;
	}
}
