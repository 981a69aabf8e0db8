// Stand-in for the camera SDK (not its code): file names for captures and recordings under a root folder.
package com.videogo.util;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class GenerateFilePath {

	/** root/yyyyMMdd/deviceId_cameraId_HHmmssSSS, without extension; the day folder is created. */
	public static String generateFilePath(String root, String cameraId, String deviceId) throws IOException {
		if (root == null || cameraId == null || deviceId == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		File dir = new File(String.format("%s/%04d%02d%02d", root, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("mkdirs failed: " + dir);
		}
		return String.format("%s/%s_%s_%02d%02d%02d%03d", dir.getPath(), deviceId, cameraId,
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
				c.get(Calendar.MILLISECOND));
	}

	/** The same name in a "thumbnails" folder beside the file; the folder is created. */
	public static String generateThumbnailPath(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		File dir = new File(file.getParentFile(), "thumbnails");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, file.getName()).getPath();
	}
}
