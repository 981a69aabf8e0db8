// Stand-in for the camera SDK (not its code): how many stream tokens to ask for.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class BatchGetTokens extends BaseInfo {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
