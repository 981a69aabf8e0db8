/*
 * Turns a cloud-recording reply into CloudFileEx beans. After paserCode returns true, paser hands
 * the "results" array to optCloudFileExList, which copies each entry's file id, serial, channel,
 * type, start and stop time, cloud type, index, owner, crypt flag and key checksum. Null is
 * returned if the code check fails.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.remoteplayback.CloudFileEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>功能描述: 获取用户录像文件列表
 */
public class GetCloudFileExListResp extends BaseResponse {

	public static final String FILEID = "fileId";
	public static final String DEVICESERIAL = "deviceSerial";
	public static final String CAMERANO = "cameraNo";
	public static final String FILETYPE = "fileType";
	public static final String STARTTIME = "startTime";
	public static final String STOPTIME = "stopTime";
	public static final String CLOUDTYPE = "cloudType";
	public static final String FILEINDEX = "fileIndex";
	public static final String OWNERID = "ownerId";
	public static final String CRYPT = "crypt";
	public static final String KEYCHECKSUM = "keyChecksum";
	
	public static final String RESULTS = "results";
	public static final String FILECOUNT = "fileCount";
	
	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if(paserCode(paserData)) {
			JSONObject obj = new JSONObject(paserData);
			
			return optCloudFileExList(obj.optJSONArray(RESULTS));
		}
		
		return null;
	}
	
	/**
	 * A null array gives an empty list. Missing ints become 0 except cameraNo, which defaults to
	 * 1, and missing strings become "".
	 */
	public static List<CloudFileEx> optCloudFileExList(JSONArray json) throws JSONException {
		List<CloudFileEx> returnArray = new ArrayList<CloudFileEx>();
		
		if(json != null) {
			for(int i = 0; i < json.length(); i++) {
				CloudFileEx info = new CloudFileEx();
				JSONObject obj = json.getJSONObject(i);
				
				info.setFileId(obj.optString(FILEID));
				info.setSerial(obj.optString(DEVICESERIAL));
				info.setChannelNo(obj.optInt(CAMERANO, 1));
				info.setFileType(obj.optInt(FILETYPE));
				info.setStartTime(obj.optString(STARTTIME));
				info.setStopTime(obj.optString(STOPTIME));
				info.setCloudType(obj.optInt(CLOUDTYPE));
				info.setFileIndex(obj.optString(FILEINDEX));
				info.setOwnerId(obj.optString(OWNERID));
				info.setCrypt(obj.optInt(CRYPT));
				info.setKeyChecksum(obj.optString(KEYCHECKSUM));
				
				// Each bean is inserted at index 0, so the list comes back in reverse of the
				// "results" order: entries A, B, C are returned as C, B, A. Callers relying on the
				// server's order must take this into account.
				returnArray.add(0, info);
			}
		}
		
		return returnArray;
	}

}
