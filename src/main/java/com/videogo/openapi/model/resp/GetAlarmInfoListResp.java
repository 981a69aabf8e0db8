/*
 * Turns an alarm-list reply into AlarmInfo beans. paser checks the reply with paserCode, and only
 * when that returns true parses the JSON and hands the "alarmList" array to optAlarmInfoList,
 * which copies each element's id, name, type and start time.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlarmInfoListResp extends BaseResponse {

	public static final String ALARMID = "alarmId";
	public static final String ALARMNAME = "alarmName";
	public static final String ALARMTYPE = "alarmType";
	public static final String ALARMSTART = "alarmStart";
	public static final String ALARMLIST = "alarmList";
	public static final String COUNT = "count";

	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		// When paserCode returns false the caller gets null rather than an empty list.
		if(paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			return optAlarmInfoList(obj.optJSONArray(ALARMLIST));
		}
		
		return null;
	}
	
	/**
	 * A null array yields an empty list, not null, and beans keep the array's order. Missing
	 * string fields become "" and a missing alarm type becomes 0; an element that is not a JSON
	 * object makes getJSONObject throw JSONException.
	 */
	public static List<AlarmInfo> optAlarmInfoList(JSONArray json) throws JSONException {
		List<AlarmInfo> returnArray = new ArrayList<AlarmInfo>();
		
		if(json != null) {
			for(int i = 0; i < json.length(); i++) {
				AlarmInfo info = new AlarmInfo();
				JSONObject obj = json.getJSONObject(i);
				
				info.setAlarmId(obj.optString(ALARMID));
				info.setAlarmName(obj.optString(ALARMNAME));
				info.setAlarmType(obj.optInt(ALARMTYPE, 0));
				info.setAlarmStart(obj.optString(ALARMSTART));
				
				returnArray.add(info);
			}
		}
		return returnArray;
	}
	
}
