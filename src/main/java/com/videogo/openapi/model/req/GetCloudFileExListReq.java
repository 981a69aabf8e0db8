/*
 * Builds the cloud-file detail query. After the public parameters, it adds the camera id, mapped
 * through LocalInfo's getUuidCameraId, and the start and end times from GetCloudFileList. It adds
 * no paging fields, although the same bean type carries them for GetCloudFileListReq.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudFileExListReq extends BaseRequset {
	public static final String URL = "/api/cloud/detail";
	public static final String CAMERAID = "cameraId";
	public static final String STARTTIME = "startTime";
	public static final String ENDTIME = "endTime";
	private GetCloudFileList cloudFileList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		cloudFileList = (GetCloudFileList) baseInfo;
		nvps.add(new BasicNameValuePair(CAMERAID,
				LocalInfo.getInstance().getUuidCameraId(
						cloudFileList.getCameraId())));
		// Both times go through String.valueOf, so whatever the getters return is sent as its text
		// form.
		nvps.add(new BasicNameValuePair(STARTTIME, String.valueOf(cloudFileList
				.getStartTime())));
		nvps.add(new BasicNameValuePair(ENDTIME, String.valueOf(cloudFileList
				.getEndTime())));
		return nvps;
	}
}
