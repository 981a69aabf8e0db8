/*
 * Holds only the paging pair for a camera list request: start position and page size.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/**
 * GetCameraInfoList
 * 
 * 获取摄像头列表的请求参数
 */

public class GetCameraInfoList extends BaseInfo {

	/**
	 * Both default to 0 and take any int, including negatives, unchecked.
	 */
	private int pageStart;
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public int getPageStart() {
		return pageStart;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
}
