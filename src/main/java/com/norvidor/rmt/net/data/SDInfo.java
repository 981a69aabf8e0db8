package com.norvidor.rmt.net.data;

/**
 * An entry of the M1's SD card.
 */
public class SDInfo {

	/**
	 * Path on the M1's SD card.
	 */
	private String	path;

	/**
	 * True for a music file, false for a folder.
	 */
	private boolean	file;

	public String getPath() {
		return path;
	}

	public boolean isFile() {
		return file;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFile(boolean file) {
		this.file = file;
	}
}
