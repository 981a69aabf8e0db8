// Stand-in for the JPush SDK (not its code): the reading names CompressUtil's callers use, over the copy's own readers.
package cn.jpush.android.util;

public abstract class CompressUtilBase {

	CompressUtilBase() {
	}

	public static int readInt(byte[] bytes, int offset, int length) {
		return CompressUtil.bytesToInt(bytes, offset, length);
	}

	public static String readString(byte[] bytes, int offset, int length) {
		return CompressUtil.bytesToString(bytes, offset, length);
	}

	public static String readUnzippedString(byte[] bytes, int offset, int length) {
		return CompressUtil.decodeBytes(bytes, offset, length);
	}
}
