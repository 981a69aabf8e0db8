// Stand-in for the JPush SDK (not its code): the folder names DirectoryManager's callers use, over the copy's own folders.
package cn.jpush.android.util;

import android.content.Context;

public abstract class DirectoryManagerBase {

	DirectoryManagerBase() {
	}

	public static String getMessageDir(Context context, String messageId) {
		return DirectoryManager.getFilesSubDir(context, messageId);
	}

	public static String getCacheDir(Context context, String messageId) {
		return DirectoryManager.getCacheDirectory(context, messageId);
	}
}
