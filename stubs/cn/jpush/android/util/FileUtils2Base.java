// Stand-in for the JPush SDK (not its code): the file names FileUtils2's callers use, over the copy's own helpers.
package cn.jpush.android.util;

import android.content.Context;

public abstract class FileUtils2Base {

	FileUtils2Base() {
	}

	public static boolean writeFile(String fileName, byte[] content, Context context) {
		return FileUtils2.writeBytesToFile(fileName, content, context);
	}

	public static String getURIExtension(String url) {
		return FileUtils2.getExtension(url);
	}
}
