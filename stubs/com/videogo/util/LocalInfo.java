// Stand-in for the camera SDK (not its code): the SDK's local settings, kept in fields for the running app.
package com.videogo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LocalInfo {

	private static LocalInfo sInstance;

	private Context mContext;
	private String mServAddr = "";
	private String mAccessToken = "";
	private String mUserName = "";
	private String mAdUrl = "";
	private String mHardwareCode;
	private String mDate;
	private long mTotleFlow;
	private long mCurFlow;
	private long mMonthFlow;
	private long mTodayFlow;
	private Location mMyLocation;
	private final Map<String, String> mCameraIdToUuid = new HashMap<String, String>();
	private final Map<String, String> mUuidToCameraId = new HashMap<String, String>();

	public static synchronized LocalInfo getInstance() {
		if (sInstance == null) {
			sInstance = new LocalInfo();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getServAddr() {
		return mServAddr;
	}

	public void setServAddr(String servAddr) {
		mServAddr = servAddr;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken == null ? "" : accessToken;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getAdUrl() {
		return mAdUrl;
	}

	public void setAdUrl(String adUrl) {
		mAdUrl = adUrl;
	}

	/** The Android id of this phone, or a random id kept for the run when there is none. */
	public synchronized String getHardwareCode() {
		if (mHardwareCode == null) {
			String id = mContext != null ? Utils.getAndroidID(mContext) : null;
			mHardwareCode = id != null ? id : UUID.randomUUID().toString().replace("-", "");
		}
		return mHardwareCode;
	}

	public String getHardwareName() {
		return Build.MODEL;
	}

	public String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Google push is not used: pushes go through the SDK's own service. */
	public boolean getGCMRunning() {
		return false;
	}

	public Location getMyLocation() {
		return mMyLocation;
	}

	/** Root folder of captures and recordings; the app's picture and video lists read the same one. */
	public String getFilePath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "VideoGo";
	}

	/** Day of the flow counters, "yyyyMMdd" with a zero-based month; today when never set. */
	public String getDate() {
		if (mDate == null) {
			Calendar c = Calendar.getInstance();
			mDate = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public long getTotleFlow() {
		return mTotleFlow;
	}

	public void setTotleFlow(long totleFlow) {
		mTotleFlow = totleFlow;
	}

	public void setCurFlow(long curFlow) {
		mCurFlow = curFlow;
	}

	public long getMonthFlow() {
		return mMonthFlow;
	}

	public void setMonthFlow(long monthFlow) {
		mMonthFlow = monthFlow;
	}

	public long getTodayFlow() {
		return mTodayFlow;
	}

	public void setTodayFlow(long todayFlow) {
		mTodayFlow = todayFlow;
	}

	/** The local id (a UUID) of a cloud camera id, made on first use. */
	public synchronized String getCameraIdUuid(String cameraId) {
		String uuid = mCameraIdToUuid.get(cameraId);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			mCameraIdToUuid.put(cameraId, uuid);
			mUuidToCameraId.put(uuid, cameraId);
		}
		return uuid;
	}

	/** The cloud camera id of a local id; an id never mapped is returned as given. */
	public synchronized String getUuidCameraId(String uuid) {
		String cameraId = mUuidToCameraId.get(uuid);
		return cameraId != null ? cameraId : uuid;
	}
}
