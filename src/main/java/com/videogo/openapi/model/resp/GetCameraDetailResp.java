/*
 * Fills caller-supplied camera, device and owning-device objects from a camera-detail reply
 * instead of returning a result, so paser always returns null. The constructor stores the three
 * targets. After paserCode returns true, paser writes the ad URL and the "camera" object into the
 * camera, and the "device" object into the device. It then copies the device's supportExt onto the
 * camera and finally reads the optional "belongDevice" object. The static optCameraInfoEx and
 * optDeviceInfoEx helpers do the field-by-field copying and are public for use elsewhere.
 */
package com.videogo.openapi.model.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.LocalInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraDetailResp extends BaseResponse {

	public static final String CAMERA = "camera";
	public static final String CAMERAID = "cameraId";
	public static final String CAMERANO = "cameraNo";
	public static final String CAPABILITY = "capability";
	public static final String DEVICESERIAL = "deviceSerial";
	public static final String PERMISSION = "permission";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String VIDEOLEVEL = "videoLevel";
	public static final String ISSHARED = "isShared";
	
	public static final String DEVICE = "device";
	public static final String BELONGNO = "belongNo";
	public static final String BELONGSTATE = "belongState";
	public static final String CASIP = "casIp";
	public static final String CASPORT = "casPort";
	public static final String CLOUDSERVICESTATUS = "cloudServiceStatus";
	public static final String CMDPORT = "cmdPort";
	public static final String DEVICEIP = "deviceIP";
	public static final String DEVICEPORT = "devicePort";
	public static final String DEVICESTATUS = "deviceStatus";
	public static final String ENCRYPTPWD = "encryptPwd";
	public static final String HTTPPORT = "httpPort";
	public static final String ISENCRYPT = "isEncrypt";
	public static final String LOCALCMDPORT = "localCmdPort";
	public static final String LOCALDEVICEPORT = "localDevicePort";
	public static final String LOCALHTTPPORT = "localHttpPort";
	public static final String LOCALIP = "localIp";
	public static final String LOCALSTREAMPORT = "localStreamPort";
	public static final String MASKIP = "maskIp";
	public static final String NETTYPE = "netType";
	public static final String PPVSADDR = "ppvsAddr";
	public static final String PPVSPORT = "ppvsPort";
	public static final String RELEASEVERSION = "releaseVersion";
	public static final String STREAMPORT = "streamPort";
	public static final String UPNP = "upnp";
	public static final String VTMIP = "vtmIp";
	public static final String VTMPORT = "vtmPort";
	public static final String TTSIP = "ttsIp";
	public static final String TTSPORT = "ttsPort";
	
	public static final String BELONGDEVICE = "belongDevice";
	
	public static final String ADURL = "adUrl";
	
	public static final String SUPPORTEXT = "supportExt";
	
	/**
	 * These targets are written in place; cameraInfo and deviceInfo must be non-null when a reply
	 * passes paserCode, because paser calls their setters and getters directly.
	 */
	private DeviceInfoEx deviceInfo;
	private CameraInfoEx cameraInfo;
	/**
	 * May be null, in which case optDeviceInfoEx simply skips it.
	 */
	private DeviceInfoEx belongDeviceInfo;

	public GetCameraDetailResp(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, DeviceInfoEx belongDeviceInfo) {
		this.deviceInfo = deviceInfo;
		this.cameraInfo = cameraInfo;
		this.belongDeviceInfo = belongDeviceInfo;
	}

	/**
	 * isNull is true both for a missing key and for an explicit JSON null, and both give ""; any
	 * other value is read with optString.
	 */
	private static String optStringOrEmpty(String name, JSONObject json) {
		if (json.isNull(name))
			return "";
		else
			return json.optString(name);
	}
	
	/**
	 * Does nothing if either argument is null. Missing int fields become 0, except cameraNo, which
	 * falls back to channel 1. The server's cameraId is mapped through LocalInfo's getCameraIdUuid
	 * before it is stored.
	 */
	public static void optCameraInfoEx(CameraInfoEx cameraInfo, JSONObject json)
			throws JSONException {
		if (cameraInfo != null && json != null) {
			cameraInfo.setCameraID(LocalInfo.getInstance().getCameraIdUuid(json.optString(CAMERAID)));
			cameraInfo.setCapability(json.optString(CAPABILITY));
			cameraInfo.setChannelNo(json.optInt(CAMERANO, 1));
			cameraInfo.setDeviceSN(json.optString(DEVICESERIAL));
			cameraInfo.setPermission(json.optInt(PERMISSION));
			cameraInfo.setStatus(json.optInt(STATUS));
			cameraInfo.setType(json.optInt(TYPE));
			cameraInfo.setVideoLevel(json.optInt(VIDEOLEVEL));
            cameraInfo.setIsShared(json.optInt(ISSHARED));
		}
	}
	
	/**
	 * Does nothing if either argument is null. Missing strings become "" and missing ints 0;
	 * releaseVersion alone is read through optStringOrEmpty.
	 */
	public static void optDeviceInfoEx(DeviceInfoEx deviceInfo, JSONObject json)
			throws JSONException {
		if (deviceInfo != null && json != null) {
			deviceInfo.setBelongNo(json.optInt(BELONGNO));
			deviceInfo.setBelongState(json.optInt(BELONGSTATE));
			deviceInfo.setCasIp(json.optString(CASIP));
			deviceInfo.setCasPort(json.optInt(CASPORT));
			deviceInfo.setCloudServiceStatus(json.optInt(CLOUDSERVICESTATUS));
			deviceInfo.setCmdPort(json.optInt(CMDPORT));
			deviceInfo.setDeviceIP(json.optString(DEVICEIP));
			deviceInfo.setDevicePort(json.optInt(DEVICEPORT));
			// The device serial is stored as the device id.
			deviceInfo.setDeviceID(json.optString(DEVICESERIAL));
			deviceInfo.setDeviceStatus(json.optInt(DEVICESTATUS));
			deviceInfo.setEncryptPwd(json.optString(ENCRYPTPWD));
			deviceInfo.setHttpPort(json.optInt(HTTPPORT));
			deviceInfo.setIsEncrypt(json.optInt(ISENCRYPT));
			deviceInfo.setLocalCmdPort(json.optInt(LOCALCMDPORT));
			deviceInfo.setLocalDevicePort(json.optInt(LOCALDEVICEPORT));
			deviceInfo.setLocalHttpPort(json.optInt(LOCALHTTPPORT));
			deviceInfo.setLocalDeviceIp(json.optString(LOCALIP));
			deviceInfo.setLocalStreamPort(json.optInt(LOCALSTREAMPORT));
			deviceInfo.setMaskIp(json.optString(MASKIP));
			deviceInfo.setNetType(json.optInt(NETTYPE));
			deviceInfo.setPpvsAddr(json.optString(PPVSADDR));
			// The cast to short wraps ports above 32767 to negatives, e.g. 40000 becomes -25536.
			deviceInfo.setPpvsPort((short) json.optInt(PPVSPORT));
			deviceInfo.setReleaseVersion(optStringOrEmpty(RELEASEVERSION,json));
			deviceInfo.setStreamPort(json.optInt(STREAMPORT));
			deviceInfo.setUpnp(json.optInt(UPNP));
			deviceInfo.setVtmIp(json.optString(VTMIP));
			deviceInfo.setVtmPort(json.optInt(VTMPORT));
			deviceInfo.setTtsIp(json.optString(TTSIP));
			deviceInfo.setTtsPort(json.optInt(TTSPORT));
			deviceInfo.setSupportExt(json.optString(SUPPORTEXT));
		}
	}

	@Override
	public Object paser(String paserData) throws BaseException, JSONException {

		// If paserCode returns false, nothing is written.
		if (paserCode(paserData)) {

			JSONObject obj = new JSONObject(paserData);
			cameraInfo.setAdUrl(obj.optString(ADURL));
			// getJSONObject throws JSONException when "camera" or "device" is absent or not an
			// object, so both are required. Because "camera" is parsed first, a failure on
			// "device" leaves the camera already partly filled.
			GetCameraDetailResp.optCameraInfoEx(cameraInfo, obj.getJSONObject(CAMERA));
			GetCameraDetailResp.optDeviceInfoEx(deviceInfo, obj.getJSONObject(DEVICE));
			// This must follow the device parse, since supportExt is only set on deviceInfo once
			// "device" has been copied.
			cameraInfo.setSupportExt(deviceInfo.getSupportExt());
			
			// A missing "belongDevice" throws JSONException, which is swallowed so the rest of the
			// reply still counts as parsed; belongDeviceInfo is then left unchanged.
			try {
				JSONObject belongDevice = obj.getJSONObject(BELONGDEVICE);
				GetCameraDetailResp.optDeviceInfoEx(belongDeviceInfo, belongDevice);
			} catch (JSONException e) {
				// the belonging device is optional in the response
			}
			
		}

		return null;

	}

}
