package com.norvidor.rmt.net.data;

/**
 * Command bytes of one scene entry sent to the TW router.
 */
public class AddSceneCodeInfo {

	/**
	 * Scene index.
	 */
	private int	index;

	/**
	 * Position of the entry in the scene.
	 */
	private int	subindex;

	/**
	 * 1 for command bytes.
	 */
	private int	dataType;

	/**
	 * Command bytes of the entry.
	 */
	private byte[]	data;

	public int getIndex() {
		return index;
	}

	public int getSubindex() {
		return subindex;
	}

	public int getDataType() {
		return dataType;
	}

	public byte[] getData() {
		return data;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSubindex(int subindex) {
		this.subindex = subindex;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
