/*
 * Builds the paged cloud-file list query from GetCloudFileList. After the public parameters it
 * adds, in order, the camera id mapped through LocalInfo's getUuidCameraId, then the start time,
 * end time, page start and page size. The last four are each converted with String.valueOf. The
 * same bean also feeds GetCloudFileExListReq, which sends only the first three.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudFileListReq extends BaseRequset {
	public static final String URL = "/api/cloud/list";
	public static final String CAMERAID = "cameraId";
	public static final String STARTTIME = "startTime";
	public static final String ENDTIME = "endTime";
	public static final String PAGESTART = "pageStart";
	public static final String PAGESIZE = "pageSize";
	private GetCloudFileList cloudFileList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		cloudFileList = (GetCloudFileList) baseInfo;
		nvps.add(new BasicNameValuePair(CAMERAID,
				LocalInfo.getInstance().getUuidCameraId(
						cloudFileList.getCameraId())));
		nvps.add(new BasicNameValuePair(STARTTIME, String.valueOf(cloudFileList
				.getStartTime())));
		nvps.add(new BasicNameValuePair(ENDTIME, String.valueOf(cloudFileList
				.getEndTime())));
		// Paging is sent as text; for example, page start 1 and page size 15 give pageStart=1 and
		// pageSize=15.
		nvps.add(new BasicNameValuePair(PAGESTART, String.valueOf(cloudFileList
				.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String.valueOf(cloudFileList
				.getPageSize())));
		return nvps;
	}
}
