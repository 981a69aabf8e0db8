/*
 * Builds the alarm-list query. After the public parameters it appends seven fields from
 * GetAlarmInfoList in a fixed order: camera id, start time, end time, alarm type, status, page
 * start and page size. The camera id is first passed through LocalInfo's getUuidCameraId, and the
 * four numeric-looking fields are turned into text with String.valueOf.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAlarmInfoListReq extends BaseRequset {
	public static final String URL = "/api/alarm/list";
	/**
	 * Public because GetCameraDetailReq and GetCameraStatusReq use this constant as their camera
	 * key.
	 */
	public static final String CAMERAID = "cameraId";
	public static final String STARTTIME = "startTime";
	public static final String ENDTIME = "endTime";
	public static final String ALARMTYPE = "alarmType";
	public static final String STATUS = "status";
	public static final String PAGESTART = "pageStart";
	public static final String PAGESIZE = "pageSize";
	private GetAlarmInfoList alarmInfoList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		alarmInfoList = (GetAlarmInfoList) baseInfo;
		nvps.add(new BasicNameValuePair(CAMERAID,
				LocalInfo.getInstance().getUuidCameraId(
						alarmInfoList.getCameraId())));
		// The start and end times go into the list exactly as the getters return them, with no
		// formatting.
		nvps.add(new BasicNameValuePair(STARTTIME, alarmInfoList.getStartTime()));

		nvps.add(new BasicNameValuePair(ENDTIME, alarmInfoList.getEndTime()));
		nvps.add(new BasicNameValuePair(ALARMTYPE, String.valueOf(alarmInfoList
				.getAlarmType())));
		nvps.add(new BasicNameValuePair(STATUS, String.valueOf(alarmInfoList
				.getStatus())));
		// Paging values are sent as text; for example, page start 0 and page size 10 become
		// pageStart=0 and pageSize=10.
		nvps.add(new BasicNameValuePair(PAGESTART, String.valueOf(alarmInfoList
				.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String.valueOf(alarmInfoList
				.getPageSize())));

		return nvps;
	}
}
