// Stand-in for the JPush SDK's file ordering (not its code): newest file first.
package cn.jpush.android.util;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		long ta = a.lastModified();
		long tb = b.lastModified();
		return ta > tb ? -1 : (ta == tb ? 0 : 1);
	}
}
