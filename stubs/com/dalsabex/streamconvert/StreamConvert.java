// Stand-in for the camera SDK (not its code): the stream-to-file converter, whose native library this build lacks.
package com.dalsabex.streamconvert;

/** No converter can be made: Create gives -1 and every other call false. */
public class StreamConvert {

	private static StreamConvert sInstance;

	public static synchronized StreamConvert getInstance() {
		if (sInstance == null) {
			sInstance = new StreamConvert();
		}
		return sInstance;
	}

	public int Create(byte[] header, int headerSize, int targetType) {
		return -1;
	}

	public boolean SetSecretKey(int handle, int keyType, byte[] key, int keyBits) {
		return false;
	}

	public boolean Start(int handle, String srcFile, String destFile) {
		return false;
	}

	public boolean InputData(int handle, int dataType, byte[] data, int size) {
		return false;
	}

	public boolean Stop(int handle) {
		return false;
	}

	public boolean Release(int handle) {
		return false;
	}
}
