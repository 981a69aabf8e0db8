/*
 * Serializable pair of a count and an int array of indexes. Nothing here checks that count matches
 * the array length, and setIndex keeps the caller's array reference.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class IFTTTCount implements Serializable {

	private static final long serialVersionUID = -1765271404097285324L;
	private int count;
	private int[] index;

	public int getCount() {
		return this.count;
	}

	public int[] getIndex() {
		return this.index;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIndex(int[] index) {
		this.index = index;
	}

}
