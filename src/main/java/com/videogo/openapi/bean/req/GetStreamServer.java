/*
 * Carries one int ispType, read and written through getISPType and setISPType; it is 0 when never
 * set.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetStreamServer extends BaseInfo {

	private int ispType;

	public int getISPType() {
		return ispType;
	}

	public void setISPType(int ispType) {
		this.ispType = ispType;
	}
}
