// Stand-in for the camera SDK (not its code): the camera cloud's API, answered from an in-memory account on this phone.
package com.videogo.openapi;

import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.constant.IntentConsts;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.SetVideoLevel;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseRequset;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.req.BatchGetTokensReq;
import com.videogo.openapi.model.req.GetAlarmInfoListReq;
import com.videogo.openapi.model.req.GetCameraInfoListReq;
import com.videogo.openapi.model.req.SetVideoLevelReq;
import com.videogo.openapi.model.resp.GetAlarmInfoListResp;
import com.videogo.openapi.model.resp.GetCameraInfoListResp;
import com.videogo.util.LocalInfo;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Requests go through postData as in the SDK; instead of the cloud, an in-memory account answers
 * them: the cameras added to it (AddDeviceReq's URL, or addCamera), their video levels, the alarms
 * the cameras report (reportAlarm) and stream tokens. Without a sign-in (setAccessToken) the
 * account has no cameras, and calls that name a camera answer 10002 (sign-in needed). reset
 * forgets the account.
 */
public class EzvizAPI {

	/** Value of IntentConsts.EXTRA_WEBVIEW_ACTION: the sign-in page. */
	public static final int WEBVIEW_ACTION_LOGIN = 1;
	/** Value of IntentConsts.EXTRA_WEBVIEW_ACTION: a device's settings page (IntentConsts.EXTRA_DEVICE_ID). */
	public static final int WEBVIEW_ACTION_DEVICESETTING = 2;

	public static final int ERROR_TOKEN_INVALID = 10002;
	public static final int ERROR_CAMERA_NOT_EXIST = 20002;
	public static final int ERROR_DEVICE_ADDED = 20017;
	public static final int ERROR_SERVER = 50000;

	private static final String WEBVIEW_ACTIVITY = "com.videogo.main.EzvizWebViewActivity";
	private static final int TOKEN_BATCH = 5;

	private static EzvizAPI sInstance;

	private Context mContext;
	private String mAppKey;
	private final List<String> mVtduTokens = new LinkedList<String>();

	/** The account's cameras, in the order they were added. */
	private final List<CloudCamera> mCameras = new ArrayList<CloudCamera>();

	/** The alarms the cameras reported, in the order they were reported. */
	private final List<CloudAlarm> mAlarms = new ArrayList<CloudAlarm>();

	private static class CloudCamera {
		String deviceSerial;
		String cameraId;
		String cameraName;
		int cameraNo = 1;
		int status = 1;
		int videoLevel = 1;
	}

	private static class CloudAlarm {
		String alarmId;
		String cameraId;
		String alarmName;
		int alarmType;
		String alarmStart;
	}

	private EzvizAPI() {
	}

	public static void init(Context context, String appKey) {
		EzvizAPI api = getInstance();
		api.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		api.mAppKey = appKey;
		LocalInfo.getInstance().init(api.mContext);
		// The SDK's players load their pictures through Universal Image Loader, which it sets up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(api.mContext));
		}
	}

	public static synchronized EzvizAPI getInstance() {
		if (sInstance == null) {
			sInstance = new EzvizAPI();
		}
		return sInstance;
	}

	/** Forgets the account: its sign-in, cameras and alarms. */
	public synchronized void reset() {
		setAccessToken(null);
		mCameras.clear();
		mAlarms.clear();
	}

	/** The camera's owner adds it to the account (as the camera maker's own app does). */
	public synchronized void addCamera(String deviceSerial, String cameraName) {
		CloudCamera camera = new CloudCamera();
		camera.deviceSerial = deviceSerial;
		camera.cameraId = deviceSerial + "_1";
		camera.cameraName = cameraName;
		mCameras.add(camera);
	}

	/**
	 * A camera of the account reports an alarm (alarmStart "yyyy-MM-dd HH:mm:ss"); the alarm list
	 * answers it by camera and time. False when no camera of the account has this serial.
	 */
	public synchronized boolean reportAlarm(String deviceSerial, int alarmType, String alarmName, String alarmStart) {
		CloudCamera camera = findBySerial(deviceSerial, 1);
		if (camera == null) {
			return false;
		}
		CloudAlarm alarm = new CloudAlarm();
		alarm.alarmId = UUID.randomUUID().toString();
		alarm.cameraId = camera.cameraId;
		alarm.alarmType = alarmType;
		alarm.alarmName = alarmName;
		alarm.alarmStart = alarmStart;
		mAlarms.add(alarm);
		return true;
	}

	public void setServerUrl(String apiUrl, String authUrl) {
		LocalInfo.getInstance().setServAddr(apiUrl);
	}

	public String getClientId() {
		return mAppKey;
	}

	/** Signs the account in (a token from the sign-in page) or out (null). */
	public synchronized void setAccessToken(String accessToken) {
		LocalInfo.getInstance().setAccessToken(accessToken);
		mVtduTokens.clear();
	}

	public void gotoLoginPage() {
		startWebView(WEBVIEW_ACTION_LOGIN, null);
	}

	public void gotoSetDevicePage(String deviceId) {
		startWebView(WEBVIEW_ACTION_DEVICESETTING, deviceId);
	}

	private void startWebView(int action, String deviceId) {
		Intent intent = new Intent();
		intent.setClassName(mContext, WEBVIEW_ACTIVITY);
		intent.putExtra(IntentConsts.EXTRA_WEBVIEW_ACTION, action);
		if (deviceId != null) {
			intent.putExtra(IntentConsts.EXTRA_DEVICE_ID, deviceId);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** The phone's network changed: the SDK reads its network type again. */
	public void refreshNetwork() {
		AppManager.getInstance().resetNetType();
	}

	@SuppressWarnings("unchecked")
	public List<CameraInfo> getCameraInfoList(GetCameraInfoList info) throws BaseException {
		return (List<CameraInfo>) postData(new GetCameraInfoListReq().buidParams(info), GetCameraInfoListReq.URL,
				new GetCameraInfoListResp());
	}

	@SuppressWarnings("unchecked")
	public List<AlarmInfo> getAlarmInfoList(GetAlarmInfoList info) throws BaseException {
		return (List<AlarmInfo>) postData(new GetAlarmInfoListReq().buidParams(info), GetAlarmInfoListReq.URL,
				new GetAlarmInfoListResp());
	}

	public void setDeviceVideoLevel(String cameraId, String deviceSerial, int channelNo, int videoLevel)
			throws BaseException {
		SetVideoLevel info = new SetVideoLevel();
		info.setCameraId(cameraId);
		info.setDeviceSerial(deviceSerial);
		info.setChannelNo(channelNo);
		info.setVideoLevel(videoLevel);
		postData(new SetVideoLevelReq().buidParams(info), SetVideoLevelReq.URL, new BaseResponse() {
			@Override
			public Object paser(String paserData) throws BaseException, JSONException {
				paserCode(paserData);
				return null;
			}
		});
	}

	/** A stream token, taken from the batch fetched from the account. */
	public synchronized String getVtduToken() throws BaseException {
		if (mVtduTokens.isEmpty()) {
			BatchGetTokens info = new BatchGetTokens();
			info.setCount(TOKEN_BATCH);
			postData(new BatchGetTokensReq().buidParams(info), BatchGetTokensReq.URL, new BaseResponse() {
				@Override
				public Object paser(String paserData) throws BaseException, JSONException {
					if (paserCode(paserData)) {
						JSONArray array = new JSONObject(paserData).getJSONArray("tokenArray");
						for (int i = 0; i < array.length(); i++) {
							mVtduTokens.add(array.getString(i));
						}
					}
					return null;
				}
			});
		}
		return mVtduTokens.remove(0);
	}

	public synchronized void clearVtduTokens() {
		mVtduTokens.clear();
	}

	/** Sends the request to the account and parses the answer with resp. */
	public Object postData(List<NameValuePair> params, String url, BaseResponse resp) throws BaseException {
		Map<String, String> p = new HashMap<String, String>();
		for (NameValuePair pair : params) {
			p.put(pair.getName(), pair.getValue());
		}
		try {
			return resp.paser(answer(url, p).toString());
		} catch (JSONException e) {
			throw new BaseException("bad answer: " + e.getMessage(), ERROR_SERVER);
		}
	}

	private synchronized JSONObject answer(String url, Map<String, String> p) throws JSONException {
		String token = LocalInfo.getInstance().getAccessToken();
		boolean signedIn = token.length() > 0 && token.equals(p.get(BaseRequset.ACCESSTOKEN));
		if (GetCameraInfoListReq.URL.equals(url)) {
			return listCameras(signedIn, p);
		}
		if (!signedIn) {
			return result(ERROR_TOKEN_INVALID, "accessToken invalid");
		}
		if ("/api/web/addPage".equals(url)) {
			return addDevice(p.get("deviceId"));
		}
		if ("/api/device/delete".equals(url)) {
			return deleteDevice(p.get("deviceId"));
		}
		if (BatchGetTokensReq.URL.equals(url)) {
			JSONArray tokens = new JSONArray();
			int count = Integer.parseInt(p.get("count"));
			for (int i = 0; i < count; i++) {
				tokens.put(UUID.randomUUID().toString());
			}
			return result(BaseResponse.RESULT_OK, "").put("tokenArray", tokens);
		}
		if ("/api/device/camera".equals(url)) {
			CloudCamera camera = findBySerial(p.get("deviceSerial"), Integer.parseInt(p.get("cameraNo")));
			return camera == null ? noCamera() : result(BaseResponse.RESULT_OK, "").put("cameraInfo", toJson(camera));
		}
		CloudCamera camera = findById(p.get("cameraId"));
		if (camera == null) {
			return noCamera();
		}
		if ("/api/device/detail".equals(url)) {
			JSONObject device = new JSONObject().put("deviceSerial", camera.deviceSerial)
					.put("deviceStatus", camera.status).put("isEncrypt", 0);
			return result(BaseResponse.RESULT_OK, "").put("camera", toJson(camera)).put("device", device);
		}
		if (SetVideoLevelReq.URL.equals(url)) {
			camera.videoLevel = Integer.parseInt(p.get("videoLevel"));
			return result(BaseResponse.RESULT_OK, "");
		}
		if (GetAlarmInfoListReq.URL.equals(url)) {
			return listAlarms(camera, p);
		}
		if ("/api/cloud/list".equals(url) || "/api/cloud/detail".equals(url)) {
			// No cloud storage plan: no recordings.
			return result(BaseResponse.RESULT_OK, "").put("results", new JSONArray()).put("fileCount", 0);
		}
		return result(ERROR_SERVER, "not served: " + url);
	}

	private JSONObject listCameras(boolean signedIn, Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		if (signedIn) {
			int pageSize = Integer.parseInt(p.get("pageSize"));
			int from = Integer.parseInt(p.get("pageStart")) * pageSize;
			for (int i = from; i < mCameras.size() && i < from + pageSize; i++) {
				list.put(toJson(mCameras.get(i)));
			}
		}
		return result(BaseResponse.RESULT_OK, "").put("cameraList", list).put("count", signedIn ? mCameras.size() : 0);
	}

	/**
	 * The camera's alarms between startTime and endTime (the text form sorts as the time does),
	 * of alarmType (-1 any), newest first, one page.
	 */
	private JSONObject listAlarms(CloudCamera camera, Map<String, String> p) throws JSONException {
		List<CloudAlarm> found = new ArrayList<CloudAlarm>();
		int alarmType = Integer.parseInt(p.get(GetAlarmInfoListReq.ALARMTYPE));
		for (int i = mAlarms.size() - 1; i >= 0; i--) {
			CloudAlarm alarm = mAlarms.get(i);
			if (alarm.cameraId.equals(camera.cameraId) && (alarmType == -1 || alarmType == alarm.alarmType)
					&& alarm.alarmStart.compareTo(p.get(GetAlarmInfoListReq.STARTTIME)) >= 0
					&& alarm.alarmStart.compareTo(p.get(GetAlarmInfoListReq.ENDTIME)) <= 0) {
				found.add(alarm);
			}
		}
		found.sort((a, b) -> b.alarmStart.compareTo(a.alarmStart));
		JSONArray list = new JSONArray();
		int pageSize = Integer.parseInt(p.get(GetAlarmInfoListReq.PAGESIZE));
		int from = Integer.parseInt(p.get(GetAlarmInfoListReq.PAGESTART)) * pageSize;
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			CloudAlarm alarm = found.get(i);
			list.put(new JSONObject().put("alarmId", alarm.alarmId).put("alarmName", alarm.alarmName)
					.put("alarmType", alarm.alarmType).put("alarmStart", alarm.alarmStart));
		}
		return result(BaseResponse.RESULT_OK, "").put("alarmList", list).put("count", found.size());
	}

	private JSONObject addDevice(String deviceSerial) throws JSONException {
		if (deviceSerial == null || deviceSerial.length() == 0) {
			return result(ERROR_CAMERA_NOT_EXIST, "no device serial");
		}
		if (findBySerial(deviceSerial, 1) != null) {
			return result(ERROR_DEVICE_ADDED, "device already added");
		}
		addCamera(deviceSerial, deviceSerial);
		return result(BaseResponse.RESULT_OK, "");
	}

	private JSONObject deleteDevice(String deviceSerial) throws JSONException {
		boolean removed = false;
		for (int i = mCameras.size() - 1; i >= 0; i--) {
			if (mCameras.get(i).deviceSerial.equals(deviceSerial)) {
				mCameras.remove(i);
				removed = true;
			}
		}
		return removed ? result(BaseResponse.RESULT_OK, "") : noCamera();
	}

	private CloudCamera findById(String cameraId) {
		for (CloudCamera camera : mCameras) {
			if (camera.cameraId.equals(cameraId)) {
				return camera;
			}
		}
		return null;
	}

	private CloudCamera findBySerial(String deviceSerial, int cameraNo) {
		for (CloudCamera camera : mCameras) {
			if (camera.deviceSerial.equals(deviceSerial) && camera.cameraNo == cameraNo) {
				return camera;
			}
		}
		return null;
	}

	private static JSONObject toJson(CloudCamera camera) throws JSONException {
		return new JSONObject().put("deviceId", camera.deviceSerial).put("deviceSerial", camera.deviceSerial)
				.put("cameraId", camera.cameraId).put("cameraName", camera.cameraName)
				.put("cameraNo", camera.cameraNo).put("status", camera.status)
				.put("videoLevel", camera.videoLevel).put("isShared", 0).put("picUrl", "");
	}

	private static JSONObject noCamera() throws JSONException {
		return result(ERROR_CAMERA_NOT_EXIST, "camera not exist");
	}

	private static JSONObject result(int code, String des) throws JSONException {
		return new JSONObject().put(BaseResponse.RESULTCODE, code).put(BaseResponse.RESULTDES, des);
	}
}
