// Stand-in for the camera SDK (not its code): a camera device's details from the cloud, and its sessions.
package com.videogo.device;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.exception.BaseException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.openapi.EzvizAPI;

public class DeviceInfoEx {

	private String deviceID;
	private String userName;
	private String password;
	private String encryptPwd;
	private String cloudSafeModePasswd;
	private int isEncrypt;
	private String operationCode;
	private String encryptKey;
	private int encryptType;
	private int deviceStatus;
	private int netType;
	private int upnp;
	private int inLan;
	private int modelType;
	private int supportChangeSafePasswd;
	private int supportPtz;
	private int supportTalk;
	private String supportExt;
	private int realPlayType;
	private int playBackType;
	private String belongSerial;
	private int belongNo;
	private int belongState;
	private String casIp;
	private int casPort;
	private String vtmIp;
	private int vtmPort;
	private String ttsIp;
	private int ttsPort;
	private String ppvsAddr;
	private short ppvsPort;
	private String deviceIP;
	private int devicePort;
	private int cmdPort;
	private int httpPort;
	private int streamPort;
	private String localDeviceIp;
	private int localDevicePort;
	private int localCmdPort;
	private int localHttpPort;
	private int localStreamPort;
	private String maskIp;
	private String releaseVersion;
	private int cloudServiceStatus;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncryptPwd() {
		return encryptPwd;
	}

	public void setEncryptPwd(String encryptPwd) {
		this.encryptPwd = encryptPwd;
	}

	public String getCloudSafeModePasswd() {
		return cloudSafeModePasswd;
	}

	public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
		this.cloudSafeModePasswd = cloudSafeModePasswd;
	}

	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public int getUpnp() {
		return upnp;
	}

	public void setUpnp(int upnp) {
		this.upnp = upnp;
	}

	public int getInLan() {
		return inLan;
	}

	public int getModelType() {
		return modelType;
	}

	public int getSupportChangeSafePasswd() {
		return supportChangeSafePasswd;
	}

	public int getSupportPtz() {
		return supportPtz;
	}

	public int getSupportTalk() {
		return supportTalk;
	}

	public String getSupportExt() {
		return supportExt;
	}

	public void setSupportExt(String supportExt) {
		this.supportExt = supportExt;
	}

	public int getRealPlayType() {
		return realPlayType;
	}

	public void setRealPlayType(int realPlayType) {
		this.realPlayType = realPlayType;
	}

	public int getPlayBackType() {
		return playBackType;
	}

	public void setPlayBackType(int playBackType) {
		this.playBackType = playBackType;
	}

	public String getBelongSerial() {
		return belongSerial;
	}

	public int getBelongNo() {
		return belongNo;
	}

	public void setBelongNo(int belongNo) {
		this.belongNo = belongNo;
	}

	public void setBelongState(int belongState) {
		this.belongState = belongState;
	}

	public String getCasIp() {
		return casIp;
	}

	public void setCasIp(String casIp) {
		this.casIp = casIp;
	}

	public int getCasPort() {
		return casPort;
	}

	public void setCasPort(int casPort) {
		this.casPort = casPort;
	}

	public String getVtmIp() {
		return vtmIp;
	}

	public void setVtmIp(String vtmIp) {
		this.vtmIp = vtmIp;
	}

	public int getVtmPort() {
		return vtmPort;
	}

	public void setVtmPort(int vtmPort) {
		this.vtmPort = vtmPort;
	}

	public void setTtsIp(String ttsIp) {
		this.ttsIp = ttsIp;
	}

	public void setTtsPort(int ttsPort) {
		this.ttsPort = ttsPort;
	}

	public String getPpvsAddr() {
		return ppvsAddr;
	}

	public void setPpvsAddr(String ppvsAddr) {
		this.ppvsAddr = ppvsAddr;
	}

	public short getPpvsPort() {
		return ppvsPort;
	}

	public void setPpvsPort(short ppvsPort) {
		this.ppvsPort = ppvsPort;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	public void setCmdPort(int cmdPort) {
		this.cmdPort = cmdPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public void setStreamPort(int streamPort) {
		this.streamPort = streamPort;
	}

	public void setLocalDeviceIp(String localDeviceIp) {
		this.localDeviceIp = localDeviceIp;
	}

	public void setLocalDevicePort(int localDevicePort) {
		this.localDevicePort = localDevicePort;
	}

	public void setLocalCmdPort(int localCmdPort) {
		this.localCmdPort = localCmdPort;
	}

	public void setLocalHttpPort(int localHttpPort) {
		this.localHttpPort = localHttpPort;
	}

	public void setLocalStreamPort(int localStreamPort) {
		this.localStreamPort = localStreamPort;
	}

	public void setMaskIp(String maskIp) {
		this.maskIp = maskIp;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public void setCloudServiceStatus(int cloudServiceStatus) {
		this.cloudServiceStatus = cloudServiceStatus;
	}

	/** 1 when the device is online. */
	public boolean isOnline() {
		return deviceStatus == 1;
	}

	/** V1.7 stream access (tokens and operation codes) needs a cloud session, i.e. a CAS server. */
	public boolean isSupportV17() {
		return casIp != null && casIp.length() > 0;
	}

	public String getVtduToken(int channelNo) throws BaseException {
		return EzvizAPI.getInstance().getVtduToken();
	}

	public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean playback) {
		ST_STREAM_INFO info = new ST_STREAM_INFO();
		info.szDevSerial = deviceID;
		info.iChannelNo = channelNo;
		info.iStreamType = streamType;
		info.szOperationCode = operationCode;
		info.szKey = encryptKey;
		info.enEncryptType = encryptType;
		return info;
	}

	/** A LAN login through the device's NetSDK; the stand-in reaches no device, so it fails. */
	public int getLoginID(boolean relogin) throws HCNetSDKException {
		throw new HCNetSDKException("login fail", HCNetSDKException.NET_DVR_NETWORK_FAIL_CONNECT);
	}

	/** Ends the LAN login; there is none to end, as getLoginID never succeeds. */
	public void logout() {
	}
}
