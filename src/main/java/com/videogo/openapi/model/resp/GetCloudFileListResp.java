/*
 * Follows the same flow as the extended cloud-file parser but keeps only file id, start time and
 * end time per entry in CloudFile beans; returns null if paserCode returns false.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudFileListResp extends BaseResponse {

	public static final String FILEID="fileId";
	public static final String STARTTIME="startTime";
	public static final String ENDTIME="endTime";
	public static final String RESULTS="results";
	public static final String FILECOUNT="fileCount";
	
	@Override
	public Object paser(String paserData) throws BaseException, JSONException {
		if(paserCode(paserData)) {
			
			JSONObject obj = new JSONObject(paserData);
			
			return optCloudFileList(obj.optJSONArray(RESULTS));
		}
		return null;
	}
	
	/**
	 * A null array gives an empty list and missing fields become "".
	 */
	public static List<CloudFile> optCloudFileList(JSONArray json) throws JSONException {
		List<CloudFile> returnArray = new ArrayList<CloudFile>();
		if(null != json) {
			for(int i = 0; i < json.length(); i ++) {
				CloudFile info = new CloudFile();
				JSONObject jsonObject = json.getJSONObject(i);
				
				info.setFileId(jsonObject.optString(FILEID));
				info.setStartTime(jsonObject.optString(STARTTIME));
				info.setEndTime(jsonObject.optString(ENDTIME));
				
				// Inserting at index 0 reverses the array order, exactly as in
				// GetCloudFileExListResp.
				returnArray.add(0, info);
			}
		}
		return returnArray;
	}

}
