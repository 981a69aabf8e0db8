/*
 * Builds the paged camera-list query. After the public parameters, it adds the page start and page
 * size from GetCameraInfoList, each as text.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCameraInfoListReq extends BaseRequset {
	public static final String URL = "/api/device/list";
	public static final String PAGESTART = "pageStart";
	public static final String PAGESIZE = "pageSize";
	private GetCameraInfoList cameraInfoList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		cameraInfoList = (GetCameraInfoList) baseInfo;
		// String.valueOf turns the values into text, so page start 2 with size 20 is sent as
		// pageStart=2 and pageSize=20.
		nvps.add(new BasicNameValuePair(PAGESTART, String
				.valueOf(cameraInfoList.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String
				.valueOf(cameraInfoList.getPageSize())));
		return nvps;
	}
}
