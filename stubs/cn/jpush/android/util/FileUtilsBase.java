// Stand-in for the JPush SDK (not its code): the file names FileUtils's callers use, over the copy's own helpers.
package cn.jpush.android.util;

import android.content.Context;

public abstract class FileUtilsBase {

	FileUtilsBase() {
	}

	public static boolean writeFile(String fileName, byte[] content, Context context) {
		return FileUtils.writeBytesToFile(fileName, content, context);
	}

	public static String getURIExtension(String url) {
		return FileUtils.getExtension(url);
	}
}
