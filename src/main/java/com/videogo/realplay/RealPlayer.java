/*
 * Plays live video from one device over one of four transports and feeds the received stream into
 * a Player port that renders on a SurfaceHolder. The transports are HCNetSDK real-play, a
 * CASClient session, a PPVClient connection or an RtspClient engine. Each transport's callback
 * first receives a stream header, which closes and reopens the player port; later packets are
 * pushed into that port, and the same callbacks drive recording through StreamConvert and add to a
 * byte counter. Caller threads, SDK callback threads and two Timers share fields such as
 * mStopStatus, mPlayPort, mHikHeader, mHeaderLen, mIsRecord and mStatus. Progress and errors are
 * posted as integer codes to the Handler given to setHandler. Callers set the handler, surface and
 * play type, call one start method, and later call the matching stop method.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_CHAN_GLINTLIGHT_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.ppvclient.AVDataCallBack;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_STEP_INFO;
import com.dalsabex.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.ad.AdThread;
import com.videogo.camera.CameraInfoEx;
import com.videogo.constant.Config;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EzvizAPI;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * The same instance is registered as the listener with each SDK it starts, so every transport
 * calls back into this one object.
 */
public class RealPlayer extends MediaPlayer
		implements CASClientCallback, RtspClientCallback, AVDataCallBack,
		ProgressNotifyCallBack, RealPlayCallBack, PlayerCallBack.PlayerDisplayCB {
	private static final String TAG = "RealPlayer";

	/**
	 * Buffer size passed to openStream: 1024 * 1024 * 2 = 2,097,152 bytes.
	 */
	private static final int PLAYBUF_SIZE = 1024 * 1024 * 2; // 2M

	private Context mContext = null;

	private CASClient mCASClient = null;
	/**
	 * -1 means no CAS session is open; closeCasConn sets it back to -1 after stopping and
	 * destroying the session.
	 */
	private int mSessionHandle = -1;
	private Player mPlaySDK = null;
	/**
	 * -1 means no player port is open; data callbacks drop packets while it is -1, and
	 * capturePictrue throws.
	 */
	private int mPlayPort = -1;
	private SurfaceHolder mPlaySurface = null;
	private AdThread mAdThread = null;

	private boolean mIsSoundOpen = true;
	private final Calendar mOSDTime = new GregorianCalendar();
	/**
	 * Running total of bytes from every transport callback, including headers; cleared only by
	 * resetStreamFlow.
	 */
	private long mStreamFlow = 0;
	/**
	 * 3 means playing and 2 means stopped, as set by the start and stop methods; both
	 * onMessageCallBack overloads act only while it is 3.
	 */
	private int mStatus = 0;

	private HCNetSDK mNetSDK = null;
	/**
	 * -1 means no HCNetSDK real-play is active; startPlay refuses to start while it holds a
	 * handle.
	 */
	private int mNetSDKHandle = -1;

	private RtspClient mRtspClientSDK = null;
	/**
	 * RtspClient engine index; -1 when no engine exists, so closeRtspConn does nothing.
	 */
	private int mRtspEngineIndex = -1;
	private PPVClient mPPVClientSDK = null;
	/**
	 * PPVClient device connection id; -1 means not connected, and closePpvConn checks it before
	 * stopping the stream in mStreamId.
	 */
	private int mDeviceID = -1;
	private int mStreamId = -1;

	private DeviceInfoEx mDeviceInfoEx;
	private int mChannelNo = -1;
	private int mStreamType = -1;

	/**
	 * Recording state machine: 1 means each data callback passes its packet to startSave, 0 means
	 * stopRecord was called and the next callback runs stopSave and sets it to -1, -1 means idle.
	 */
	private int mIsRecord = -1;
	private StreamConvert mStreamConvert = null;
	/**
	 * StreamConvert handle; -1 until the first startSave call after recording begins creates the
	 * converter.
	 */
	private int mTransHandle = -1;
	private String mRecordFilePath = "";
	/**
	 * Last stream header received, kept so that a recording started mid-stream can create its
	 * converter from it; the HCNetSDK path keeps only the first 40 bytes.
	 */
	private byte[] mHikHeader = null;
	/**
	 * Stays 0 until a header arrives; newDeviceStartPlay polls it to decide whether the CAS stream
	 * really started.
	 */
	private int mHeaderLen = 0;
	private int mRealPlayType;

	/**
	 * Set by onDisplay on the first rendered frame and cleared by closePlayer; the P2P display
	 * timer reads it to decide whether to fall back to RTSP.
	 */
	private boolean mDisplay = false;
	/**
	 * Bytes counted since the last start; once the count exceeds 150, the P2P display timer is
	 * armed.
	 */
	private long mP2pStreamLen = 0;
	private Timer mP2PDisplayTimer = null;
	private TimerTask mP2PDisplayTimerTask = null;
	/**
	 * True while the display timer is still to be armed for the current start; cleared once the
	 * timer is scheduled.
	 */
	private boolean mIsP2PDisplay = true;

	private String mSessionID = null;
	private ST_STREAM_INFO mStreamInfo = null;
	/**
	 * Milliseconds from the start request to the first data packet; measured only when
	 * Config.LOGGING is on.
	 */
	public long mSpendTime;
	private long mStartPlayTime = 0;

	private int mISPType = -1;

	/**
	 * Number of one-second timer ticks since the last CAS data packet; each CAS data callback
	 * resets it to 0.
	 */
	private int mCASReconn = 0;
	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;
	/**
	 * True when the CAS reconnect watchdog is not running; the first CAS packet starts it and sets
	 * this false.
	 */
	private boolean mCASStream = true;

	private String mHardwareCode = null;
	private Handler mHandler = null;
	/**
	 * Volatile because caller threads, SDK callback threads and timer threads all read it to
	 * abandon work in progress.
	 */
	private volatile boolean mStopStatus = false;
	private final List<ST_STEP_INFO> mStepInfoList = new ArrayList<ST_STEP_INFO>();
	private CameraInfoEx mCameraInfoEx = null;
	private Bitmap mAdImage = null;

	/**
	 * Picks up the shared SDK instances from AppManager; a missing one is only logged here, and
	 * each start method checks the SDK it needs. The access token and hardware code are read once
	 * here and refreshed later where the code calls getAccessToken again.
	 */
	public RealPlayer(Context context) {
		mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
		if (null == mPlaySDK) {
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		}
		mNetSDK = AppManager.getInstance().getNetSDKInstance();
		if (mNetSDK == null) {
			LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
		}
		mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		if (mCASClient == null) {
			LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
		}
		mRtspClientSDK = AppManager.getInstance().getRtspClientSDKInstance();
		if (mRtspClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
		}
		mPPVClientSDK = AppManager.getInstance().getPPVClientSDKInstance();
		if (mPPVClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
		}
		mStreamConvert = StreamConvert.getInstance();
		mSessionID = LocalInfo.getInstance().getAccessToken();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		mContext = context;
	}

	/**
	 * Needs an open play port; asks the player for the frame size, allocates a buffer, gets a JPEG
	 * into it and saves it. Player errors are reported as 320000 plus the player's last error.
	 */
	public void capturePictrue(String localFilePath, String title,
			Resources res, int flags) throws PlaySDKException, InnerException {
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		Player.MPInteger mpWidth = new Player.MPInteger();
		Player.MPInteger mpHeight = new Player.MPInteger();
		boolean ret = mPlaySDK.getPictureSize(mPlayPort, mpWidth, mpHeight);
		if (ret == false) {
			throw new PlaySDKException(
					"play sdk get pic size fail, error code:",
					320000 + mPlaySDK.getLastError(mPlayPort));
		}

		Player.MPInteger mpJpgSize = new Player.MPInteger();
		byte[] picData = null;
		// The YUV 4:2:0 frame size serves as the upper bound for the JPEG, e.g. 1280 x 720 gives
		// 1280 * 720 * 3 / 2 = 1,382,400 bytes.
		int bufSize = (((mpWidth.value * mpHeight.value) * 3) / 2);
		try {
			picData = new byte[bufSize];
		} catch (OutOfMemoryError e) {
			throw new InnerException("OutOfMemoryError ");
		}
		ret = mPlaySDK.getJPEG(mPlayPort, picData, bufSize, mpJpgSize);
		LogUtil.debugLog("capturePictrue", "bufSize=" + bufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize=" + mpJpgSize.value);
		if (ret == false) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					320000 + mPlaySDK.getLastError(mPlayPort));
		}

		Utils.saveCapturePictrue(localFilePath, title, picData,
				mpJpgSize.value, mpWidth.value, mpHeight.value, res, flags);
	}

	/**
	 * Refreshes the token, makes sure the device has an operation code and key, then queries
	 * through CASClient. Returns the first entry's iLightValue times 10, e.g. 5 becomes 50; an
	 * empty result list gives 0.
	 */
	public int f1GetLight() throws CASClientSDKException {
		if (null == mCASClient) {
			throw new CASClientSDKException("net sdk eques null", 380001);
		}
		mSessionID = LocalInfo.getInstance().getAccessToken();
		getDevOperationCode();

		ST_SERVER_INFO devServerInfo = new ST_SERVER_INFO();
		devServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		devServerInfo.nServerPort = mDeviceInfoEx.getCasPort();
		ST_DEV_INFO devInfo = new ST_DEV_INFO();
		devInfo.szDevSerial = mDeviceInfoEx.getDeviceID();
		devInfo.szOperationCode = mDeviceInfoEx.getOperationCode();
		devInfo.szKey = mDeviceInfoEx.getEncryptKey();
		boolean ret = true;
		List<ST_CHAN_GLINTLIGHT_INFO> lightInfoList = new ArrayList<ST_CHAN_GLINTLIGHT_INFO>();
		long t = System.currentTimeMillis();
		ret = mCASClient.queryGlintLight(mSessionID, devServerInfo, devInfo,
				lightInfoList, true);
		// The statistics event gets 0 on success, otherwise 380000 plus the CAS last error.
		int errorCode = ret ? 0 : 380000 + mCASClient.getLastError();
		HikStat.onNetEvent(4816, errorCode, t, System.currentTimeMillis());
		if (false == ret) {
			errorCode = 380000 + mCASClient.getLastError();
			// operation code or key no longer valid, fetch them again next time
			if ((380042 == errorCode) || (380003 == errorCode)) {
				mDeviceInfoEx.setOperationCode(null);
				mDeviceInfoEx.setEncryptKey(null);
			}
			throw new CASClientSDKException("real paly fail:", errorCode);
		}
		int listSize = lightInfoList.size();
		int value = 0;
		if (listSize > 0) {
			value = lightInfoList.get(0).iLightValue;
		}
		return value * 10;
	}

	/**
	 * Converts the value back to the device scale by integer division, e.g. 57 becomes 5. Only
	 * model types 9 and 10 use the given channel as index; all other models send index 0.
	 */
	public void f1SetLight(int channelNo, int value)
			throws CASClientSDKException {
		if (null == mCASClient) {
			throw new CASClientSDKException("net sdk eques null", 380001);
		}

		mSessionID = LocalInfo.getInstance().getAccessToken();
		getDevOperationCode();

		ST_SERVER_INFO devServerInfo = new ST_SERVER_INFO();
		devServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		devServerInfo.nServerPort = mDeviceInfoEx.getCasPort();
		ST_DEV_INFO devInfo = new ST_DEV_INFO();
		devInfo.szDevSerial = mDeviceInfoEx.getDeviceID();
		devInfo.szOperationCode = mDeviceInfoEx.getOperationCode();
		devInfo.szKey = mDeviceInfoEx.getEncryptKey();
		boolean isCNVR = false;
		int modelType = mDeviceInfoEx.getModelType();
		if (modelType == 9 || modelType == 10) {
			isCNVR = true;
		}

		int index = 0;
		if (isCNVR) {
			index = channelNo;
		}

		ST_CHAN_GLINTLIGHT_INFO[] chanLightInfo = new ST_CHAN_GLINTLIGHT_INFO[1];
		chanLightInfo[0] = new ST_CHAN_GLINTLIGHT_INFO();
		chanLightInfo[0].iChannelIndex = index;
		chanLightInfo[0].iLightValue = value / 10;
		chanLightInfo[0].szRes = "";

		long t = System.currentTimeMillis();
		boolean ret = mCASClient.setGlintLight(mSessionID, devServerInfo,
				devInfo, chanLightInfo, 1, true);
		// Computed before the result is checked; it is used only for the failure statistic and the
		// exception.
		int errorCode = 380000 + mCASClient.getLastError();
		HikStat.onNetEvent(4817, ret ? 0 : errorCode, t, System.currentTimeMillis());
		if (false == ret) {
			if ((380042 == errorCode) || (380003 == errorCode)) {
				mDeviceInfoEx.setOperationCode(null);
				mDeviceInfoEx.setEncryptKey(null);
			}
			throw new CASClientSDKException("real paly fail:", errorCode);
		}
	}

	/**
	 * HCNetSDK real-play callback. Data type 1 is the stream header and reopens the player port;
	 * any other type is pushed into the port as stream data. Both kinds then go through the
	 * recording and flow bookkeeping.
	 */
	@Override
	public void fRealDataCallBack(int realHandle, int dataType,
			byte[] buffer, int iDataSize) {
		if (dataType == 1) {
			// 系统头
			LogUtil.debugLog(TAG, "PSIA data head");
			closePlayer();
			openPlayer(buffer, iDataSize);
			this.mHikHeader = buffer;

			// Headers longer than 40 bytes are cut to their first 40 bytes before being kept for
			// recording.
			if (this.mHikHeader.length > 40) {
				byte[] tempHeader = new byte[40];
				for (int i = 0; i < tempHeader.length; i++) {
					tempHeader[i] = this.mHikHeader[i];
				}
				this.mHikHeader = tempHeader;
			}

			this.mHeaderLen = iDataSize;
		} else {
			// 码流数据
			if (Config.LOGGING) {
				if (mStartPlayTime > 0) {
					mSpendTime = System.currentTimeMillis() - mStartPlayTime;
					LogUtil.infoLog(TAG, "PSIA get stream data spend time:"
							+ mSpendTime);
					mStartPlayTime = 0;
				}
			}

			if (mStopStatus) {
				return;
			}
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "PSIA error mPlayPort: " + mPlayPort);
				return;
			}
			if (mPlaySDK == null) {
				LogUtil.errorLog(TAG, "PSIA error mPlaySDK == null");
				return;
			}

			LogUtil.infoLog(TAG, "fRealDataCallBack iDataSize: " + iDataSize);

			// A rejected packet is logged and followed by a 10 ms pause; the packet is not
			// retried.
			if (!mPlaySDK.inputData(mPlayPort, buffer, iDataSize)) {
				LogUtil.debugLog(TAG, "PSIA inputData error:"
						+ (320000 + mPlaySDK
								.getLastError(mPlayPort)));
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// With no converter yet, startSave builds one from the stored header and the packet in
		// hand is not written; later packets go through startSave into the converter.
		if (mIsRecord == 1) {
			if (-1 == this.mTransHandle) {
				if (!startSave(this.mHikHeader, this.mHeaderLen)) {
					// recording failed
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(buffer, iDataSize)) {
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();
			mIsRecord = -1;
		}
		mStreamFlow += iDataSize;
	}

	/**
	 * Returns the same Calendar instance each time, overwritten on every call, so callers must
	 * copy it to keep a value. The player reports months from 1, e.g. 3 becomes Calendar.MARCH
	 * (2). Returns null if there is no port or the player call fails.
	 */
	public Calendar getOSDTime() {
		if (mPlaySDK == null || mPlayPort < 0)
			return null;
		Player.MPSystemTime stTime = new Player.MPSystemTime();
		if (mPlaySDK != null
				&& mPlaySDK.getSystemTime(mPlayPort, stTime)) {
			mOSDTime.set(stTime.year, stTime.month - 1, stTime.day, stTime.hour,
					stTime.min, stTime.sec);
			return mOSDTime;
		} else {
			return null;
		}
	}
	
	public SurfaceHolder getPlaySurface() {
		return mPlaySurface;
	}

	public int getRealPlayType() {
		return mRealPlayType;
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	public List<ST_STEP_INFO> getStepInfoList() {
		return mStepInfoList;
	}
	
	public boolean getStopStatus() {
		return mStopStatus;
	}
	
	public long getStreamFlow() {
		return mStreamFlow;
	}

	/**
	 * Reports success when no converter exists (mTransHandle below 0), so "not recording" is not
	 * treated as a write error.
	 */
	public boolean inputData(byte[] data, int inputLen) {
		if ((this.mTransHandle >= 0)
				&& (!this.mStreamConvert.InputData(this.mTransHandle, 0, data,
						inputLen))) {
			return false;
		}

		return true;
	}

	public boolean isSoundOpen() {
		return this.mIsSoundOpen;
	}
	
	/**
	 * CAS start: resets display tracking, creates a session with this object as callback, then
	 * makes up to 3 attempts. An attempt succeeds only if start() returns true and onDataCallBack
	 * delivers a header within about 5 seconds. Each mStopStatus check returns quietly without
	 * setting a status.
	 */
	public void newDeviceStartPlay(int channelNo, int streamType,
			DeviceInfoEx deviceInfoEx) throws CASClientSDKException,
			PlaySDKException {
		LogUtil.debugLog(TAG, "newDeviceStartPlay");
		mP2pStreamLen = 0;
		mHeaderLen = 0;
		mDisplay = false;
		mIsP2PDisplay = true;
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = channelNo;
		mStreamType = streamType;

		if (null == mCASClient) {
			throw new CASClientSDKException("net sdk eques null", 380001);
		}
		if (null == mPlaySDK) {
			throw new PlaySDKException("player sdk eques null", 320100);
		}

		if (mStopStatus) {
			return;
		}

		// start connecting
		sendMessage(125, 0, 0);

		mSessionID = LocalInfo.getInstance().getAccessToken();			
		mSessionHandle = mCASClient.createSession(this);
		if (-1 == mSessionHandle) {
			throw new CASClientSDKException("create cas session fail:",
					380000 + mCASClient.getLastError());
		}

		if (mStopStatus) {
			return;
		}

		// The last argument selects the variant used when the play type is 4.
		mStreamInfo = mDeviceInfoEx.getStreamInfo(mChannelNo, mStreamType,
				mRealPlayType == 4);
		for (int i = 1; i <= 3; i++) {
			if (mStopStatus) {
				return;
			}
			getDevOperationCode();
			if (Config.LOGGING) {
				mStartPlayTime = System.currentTimeMillis();
			}
			if (mStopStatus) {
				return;
			}
			// Mode is 1 by default and for type 4; types 1 and 2 pass through unchanged, e.g. type
			// 3 still sends 1.
			int mode = 1;
			if (mRealPlayType == 4) {
				mode = 1;
			} else if (mRealPlayType == 1 || mRealPlayType == 2) {
				mode = mRealPlayType;
			}

			boolean ret = true;
			int errorCode = 0;
			long t = System.currentTimeMillis();

			try {
				ret = mCASClient.start(mSessionHandle, mStreamInfo, mode);
				if (false == ret) {
					errorCode = 380000 + mCASClient.getLastError();
					// Clearing the cached code and key makes getDevOperationCode fetch new ones at
					// the top of the next attempt; the third failure throws.
					if ((380042 == errorCode) || (380003 == errorCode)) {
						mDeviceInfoEx.setOperationCode(null);
						mDeviceInfoEx.setEncryptKey(null);
						if (i >= 3) {
							throw new CASClientSDKException("real paly fail:", errorCode);
						} else {
							continue;
						}
					} else if ((380204 == errorCode) || (380203 == errorCode)
							|| (380212 == errorCode)
							|| (380213 == errorCode)
							|| (380209 == errorCode)) {
						// These codes are retried as they are, without clearing credentials, until
						// the third attempt.
						if (i >= 3) {
							throw new CASClientSDKException(
									"real paly fail:", errorCode);
						} else {
							continue;
						}
					} else if (380201 == errorCode) {
						// release every other session slot before retrying
						for (int j = 0; j < 256; j++) {
							// Handles 0 to 255 other than this session's own handle are each
							// stopped and then destroyed.
							if (j != mSessionHandle) {
								mCASClient.stop(j);
								mCASClient.destroySession(j);
							}
						}
						if (i >= 3) {
							throw new CASClientSDKException("real paly fail:", errorCode);
						} else {
							continue;
						}
					} else {
						throw new CASClientSDKException("real paly fail:", errorCode);
					}
				}
				
				// The post-increment makes up to 10 sleeps of 500 ms, so about 5 seconds, for the
				// header callback to set mHeaderLen.
				int readCount = 0;
				while (mHeaderLen == 0
						&& readCount++ < 10) {
					if (mStopStatus) {
						return;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// No header arrived: the stream is stopped but the session is kept for the next
				// attempt; the third such failure throws 380002.
				if (mHeaderLen == 0) {
					ret = mCASClient.stop(mSessionHandle);
					if (!ret) {
						errorCode = 380000 + mCASClient.getLastError();
						LogUtil.errorLog(TAG, "mCASClient stop fail:" + errorCode);
					}
					if (i >= 3) {
						errorCode = 380002;
						throw new CASClientSDKException("real paly fail: no data callback", 380002);
					}
					continue;
				}

				errorCode = 0;

				// playing
				setStatus(3);

				return;
			} finally {
				// Runs for every attempt, including continue and throw paths, so each attempt is
				// reported with its duration and last error code, or 0 on success.
				HikStat.onNetEvent(4811, errorCode, t, System.currentTimeMillis());
			}
		}
	}

	/**
	 * Cancels both timers before closing anything so that neither schedules another reconnect or
	 * RTSP fallback during teardown, then stops sound, the player and the CAS session.
	 */
	public void newDeviceStopPlay() {
		stopP2PDisplayTimer();
		stopCASReconnTimer();
		stopSound();
		closePlayer();
		closeCasConn();
		setStatus(2);
		// Reset to true so the next openSound calls playSound and reports success.
		mIsSoundOpen = true;
	}
	
	/**
	 * PPVClient callback: type 0 is the header and reopens the player; every other type is stream
	 * data. After recording and flow bookkeeping, the first time more than 150 bytes have arrived
	 * since the start, it arms the 10-second display check.
	 */
	@Override
	public void onAVDataCallBack(int avHandle, int avDataType, byte[] data,
			long dataLength, int timeDisplacement, byte[] elementaryStream,
			long elementaryDataLength, byte[] elementaryData,
			long elementaryDataIndex) {
		switch (avDataType) {
		case 0:
			if (!processStreamHeader(data, (int) dataLength)) {
				LogUtil.errorLog(TAG, "PPVClientCallback error:-1");
			} else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			this.mHikHeader = data;
			this.mHeaderLen = (int) dataLength;
			break;
		default:
			if (Config.LOGGING) {
				if (mStartPlayTime > 0) {
					mSpendTime = System.currentTimeMillis() - mStartPlayTime;
					LogUtil.infoLog(TAG, "P2P get stream data spend time:"
							+ mSpendTime);
					mStartPlayTime = 0;
				}
			}
			processStreamData(avHandle, data, (int) dataLength);
			break;
		}

		if (mIsRecord == 1) {
			if (-1 == this.mTransHandle) {
				if (!startSave(this.mHikHeader, this.mHeaderLen)) {
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(data, (int) dataLength)) {
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();
			mIsRecord = -1;
		}

		this.mStreamFlow += dataLength;

		if (mIsP2PDisplay) {
			mP2pStreamLen += dataLength;
			if (mP2pStreamLen > 150) {
				startP2PDisplayTimer();
				mIsP2PDisplay = false;
			}
		}
	}
	
	/**
	 * CAS callback: each call resets the reconnect counter, even for subtypes other than 1
	 * (header) and 2 (data). Other subtypes still count toward recording and flow.
	 */
	@Override
	public void onDataCallBack(int nPlayID, int dataType, int subDataType,
			byte[] buffer, int iDataSize) {
		if (mStopStatus) {
			return;
		}

		mCASReconn = 0;

		switch (subDataType) {
		case 1:
			LogUtil.debugLog(TAG, "CAS data head");
			this.mHikHeader = buffer;
			this.mHeaderLen = iDataSize;
			closePlayer();
			openPlayer(buffer, iDataSize);
			break;
		case 2:
			if (Config.LOGGING) {
				if (mStartPlayTime > 0) {
					mSpendTime = System.currentTimeMillis() - mStartPlayTime;
					LogUtil.infoLog(TAG, "CAS get stream data spend time:"
							+ mSpendTime);
					mStartPlayTime = 0;
				}
			}

			if (mStopStatus) {
				return;
			}
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "CAS error mPlayPort: " + mPlayPort);
				return;
			}
			if (mPlaySDK == null) {
				LogUtil.errorLog(TAG, "CAS error mPlaySDK == null");
				return;
			}

			LogUtil.infoLog(TAG, "onDataCallBack iDataSize: " + iDataSize);

			if (!mPlaySDK.inputData(mPlayPort, buffer, iDataSize)) {
				LogUtil.debugLog(TAG, "CAS inputData error:"
						+ (320000 + mPlaySDK
								.getLastError(mPlayPort)));

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		if (mIsRecord == 1) {
			if (-1 == this.mTransHandle) {
				if (!startSave(mHikHeader, mHeaderLen)) {
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(buffer, iDataSize)) {
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();
			mIsRecord = -1;
		}

		this.mStreamFlow += iDataSize;

		if (mIsP2PDisplay) {
			mP2pStreamLen += iDataSize;
			if (mP2pStreamLen > 150) {
				startP2PDisplayTimer();
				mIsP2PDisplay = false;
			}
		}

		// The first packet after a start or a stopCASReconnTimer call starts the one-second
		// watchdog.
		if (mCASStream) {
			startCASReconnTimer();
			mCASStream = false;
		}
	}
	
	/**
	 * RtspClient data callback: type 1 is the header and reopens the player; other types are
	 * pushed as data. It does not touch the P2P display or reconnect timers.
	 */
	@Override
	public void onDataCallBack(int sessionHandle, int datatype,
			byte[] buffer, int bufferLength, int realHandle, int bufferIndex, int frameID) {

		if (mStopStatus) {
			return;
		}

		switch (datatype) {
		case 1:
			if (!processStreamHeader(buffer, bufferLength)) {
				LogUtil.errorLog(TAG, "RtspClientCallback error:"
						+ this.mRtspClientSDK.getLastError());
			} else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			this.mHikHeader = buffer;
			this.mHeaderLen = bufferLength;
			break;
		default:
			if (Config.LOGGING) {
				if (mStartPlayTime > 0) {
					mSpendTime = System.currentTimeMillis() - mStartPlayTime;
					LogUtil.infoLog(TAG, "RTSP get stream data spend time:"
							+ mSpendTime);
					mStartPlayTime = 0;
				}
			}
			processStreamData(sessionHandle, buffer, bufferLength);
			break;
		}

		if (this.mIsRecord == 1) {
			if (-1 == this.mTransHandle) {
				if (!startSave(this.mHikHeader, this.mHeaderLen)) {
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(buffer, bufferLength)) {
					sendMessage(108, 0, 0);
				}
			}
		} else if (this.mIsRecord == 0) {
			stopSave();
			this.mIsRecord = -1;
		}

		this.mStreamFlow += bufferLength;
	}

	/**
	 * Player display callback: posts 102 with the frame width and height once per opened port,
	 * because closePlayer clears mDisplay. It also records the current play type on the device
	 * info.
	 */
	@Override
	public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
			int nHeigt, int nStamp, int nType, int nReserved) {
		if (!mDisplay) {
			// first frame shown
			sendMessage(102,
					nWidth, nHeigt);
			mDisplay = true;
			mDeviceInfoEx.setRealPlayType(mRealPlayType);
		}
	}

	/**
	 * RTSP event: while playing, message 258 closes and rebuilds the RTSP connection on the
	 * callback thread, reopening sound if it was on. A failed restart posts 103 with the error
	 * code.
	 */
	@Override
	public void onMessageCallBack(int sessionHandle, int messageType,
			int param1, int param2, int param3) {
		if ((mStatus == 3) && (messageType == 258)) {
			LogUtil.debugLog(TAG, "RtspClient onMessageCallBack...");
			boolean isSound = isSoundOpen();
			closeRtspConn();
			try {
				startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
				if (isSound) {
					openSound();
				}
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(103,
						e.getErrorCode(), 0);
			}
		}
	}

	/**
	 * CAS event: while playing, message 30 with error 101, 102 or 103 cancels the timers, closes
	 * the session and runs the full CAS start again on this thread. A failure posts 103.
	 */
	@Override
	public void onMessageCallBack(int sessionHandle, int messageType,
			int result, int errorCode, int sessionType, int sessionIndex) {
		LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionHandle + ", "
				+ messageType + ", " + errorCode + ", " + sessionType + ", "
				+ sessionIndex);
		if (mStatus == 3) {
			if ((messageType == 30)
					&& ((errorCode == 101)
							|| (errorCode == 103)
							|| (errorCode == 102))) {
				boolean isSound = isSoundOpen();
				stopP2PDisplayTimer();
				stopCASReconnTimer();
				closeCasConn();
				try {
					newDeviceStartPlay(mChannelNo, mStreamType, mDeviceInfoEx);
					if (isSound)
						openSound();
				} catch (BaseException e) {
					e.printStackTrace();
					sendMessage(103,
							e.getErrorCode(), 0);
				}
			}
		}
	}
	
	@Override
	public void onProgressNotifyCallBack(int status, int progress,
			byte[] operationID) {

	}

	/**
	 * Needs an open port. When the flag is already true, playSound's result is ignored and true is
	 * returned; otherwise the flag takes playSound's result.
	 */
	public boolean openSound() {
		if ((-1 != this.mPlayPort) && (this.mPlaySDK != null)) {
			if (mIsSoundOpen) {
				this.mPlaySDK.playSound(this.mPlayPort);
			} else {
				mIsSoundOpen = this.mPlaySDK.playSound(this.mPlayPort);
			}
			return mIsSoundOpen;
		}
		return false;
	}

	public void resetStreamFlow() {
		mStreamFlow = 0;
	}

	/**
	 * Loads the advert image synchronously, so it blocks the calling thread. A camera URL that
	 * differs from the stored one is downloaded with disk caching and stored only if the load
	 * worked. Otherwise the stored URL is tried; if that fails, the stored URL is cleared and one
	 * more load is attempted with it.
	 */
	public void setCameraInfo(CameraInfoEx cameraInfoEx) {
		final LocalInfo localInfo = LocalInfo.getInstance();
		mCameraInfoEx = cameraInfoEx;
		if (mCameraInfoEx != null && !TextUtils.isEmpty(mCameraInfoEx.getAdUrl())) {
			if (!mCameraInfoEx.getAdUrl().equalsIgnoreCase(localInfo.getAdUrl())) {
				// 下载广告图片
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
				mAdImage = ImageLoader.getInstance().loadImageSync(mCameraInfoEx.getAdUrl(), options);
				LogUtil.infoLog(TAG, "loadImageSync1:" + mCameraInfoEx.getAdUrl());
				if (mAdImage != null) {
					localInfo.setAdUrl(mCameraInfoEx.getAdUrl());
				}
			}
		}
		
		if (mAdImage == null) {
			mAdImage = ImageLoader.getInstance().loadImageSync(localInfo.getAdUrl());
			LogUtil.infoLog(TAG, "loadImageSync2:" + localInfo.getAdUrl());
			if (mAdImage == null) {
				localInfo.setAdUrl("");
				mAdImage = ImageLoader.getInstance().loadImageSync(localInfo.getAdUrl());
				LogUtil.infoLog(TAG, "loadImageSync3:" + localInfo.getAdUrl());
			}
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Rebinds the video window of an already open port; a null surface also stops and joins the
	 * advert thread.
	 */
	public void setPlaySurface(SurfaceHolder surface) {
		if (mPlaySDK != null) {
			if (mPlayPort != -1)
				mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
		}
		mPlaySurface = surface;
		if ((surface == null) && (mAdThread != null)) {
			mAdThread.requestExitAndWait();
			mAdThread = null;
		}
	}

	public void setRealPlayType(int realPlayType) {
		mRealPlayType = realPlayType;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public void setStopStatus(boolean mStopStatus) {
		this.mStopStatus = mStopStatus;
	}

	/**
	 * Starts the advert thread only when not stopping, none is running, and both a surface and an
	 * image exist.
	 */
	public void startAdPlay() {
		if (!mStopStatus && null == mAdThread && null != mPlaySurface
				&& null != mAdImage) {
			mAdThread = new AdThread(mPlaySurface, mAdImage);
			mAdThread.start();
		}
	}

	/**
	 * HCNetSDK start: the SDK handles the connection and delivers data to fRealDataCallBack.
	 * Status becomes 3 as soon as the handle is obtained, before any data arrives. HCNetSDK errors
	 * are reported as 330000 plus the SDK's last error.
	 */
	public void startPlay(int userID, int channelNo, int streamType,
			DeviceInfoEx deviceInfoEx) throws HCNetSDKException,
			InnerException, PlaySDKException {
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = channelNo;
		mStreamType = streamType;

		if (mNetSDKHandle != -1) {
			throw new InnerException("net sdk handle not eques -1");
		}
		if (mNetSDK == null) {
			throw new HCNetSDKException("net sdk eques null", 330003);
		}
		if (null == mPlaySDK) {
			throw new PlaySDKException("player sdk eques null", 320100);
		}
		if (mStopStatus) {
			return;
		}

		sendMessage(125, 0, 0);

		NET_DVR_CLIENTINFO lpClientInfo = new NET_DVR_CLIENTINFO();
		lpClientInfo.lChannel = channelNo;
		// Stream type 0 gives link mode 0; any other stream type gives Integer.MIN_VALUE.
		lpClientInfo.lLinkMode = streamType == 0 ? 0 : Integer.MIN_VALUE;
		lpClientInfo.sMultiCastIP = null;
		if (Config.LOGGING) {
			mStartPlayTime = System.currentTimeMillis();
		}
		if (mStopStatus) {
			return;
		}
		mNetSDKHandle = mNetSDK.NET_DVR_RealPlay_V30(userID, lpClientInfo,
				this, true);
		if (-1 == mNetSDKHandle) {
			throw new HCNetSDKException("real paly fail:", 330000
					+ mNetSDK.NET_DVR_GetLastError());
		}
		mNetSDK.NET_DVR_SetLogToFile(0, "/mnt/sdcard/",
				true);

		setStatus(3);
	}

	/**
	 * PPVClient start: connects to the device through the access server, then starts the real-play
	 * stream with this object as the data and progress callback. Resets the display tracking so
	 * the 10-second fallback check can be armed again.
	 */
	public void startPlayByPPVClient(int channelNo, int streamType,
			DeviceInfoEx deviceInfoEx) throws PPVClientException,
			InnerException {
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = channelNo;
		mStreamType = streamType;
		mDisplay = false;
		mP2pStreamLen = 0;
		mIsP2PDisplay = true;

		LogUtil.debugLog(TAG, "PPVClient is starting...");
		if (mPPVClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
			throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
					350002);
		}
		if (mStopStatus) {
			return;
		}

		sendMessage(125, 0, 0);

		ST_ACCESS_SERVER_INFO accessServerInfo = new ST_ACCESS_SERVER_INFO();
		accessServerInfo.szAcessServerIP = this.mDeviceInfoEx.getPpvsAddr();
		accessServerInfo.nAcessServerPort = this.mDeviceInfoEx.getPpvsPort();
		accessServerInfo.szUserName = this.mDeviceInfoEx.getUserName();
		accessServerInfo.szUserPwd = this.mDeviceInfoEx.getPassword();

		if (mStopStatus) {
			return;
		}

		mDeviceID = mPPVClientSDK.PPVConnectDeviceByACS(
				mDeviceInfoEx.getDeviceID(), accessServerInfo, this, 10, 0);
		if (-1 == mDeviceID) {
			throw new PPVClientException(
					"PPVClient PPVConnectDeviceByACS failed!",
					350003);
		}
		if (Config.LOGGING) {
			mStartPlayTime = System.currentTimeMillis();
		}
		if (mStopStatus) {
			return;
		}
		mStreamId = mPPVClientSDK.PPVRealPlayStart(mDeviceID, mChannelNo,
				mStreamType, this, 12, this, 16);
		if (mStopStatus) {
			return;
		}
		// Step info is fetched before the stream id is checked, so getStepInfoList also has data
		// after a failed start.
		mPPVClientSDK.PPVGetStepInfo(mStepInfoList);
		if (mStreamId < 0) {
			throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
					350006);
		}

		setStatus(3);
	}

	/**
	 * RTSP start: creates one engine, then makes up to 4 attempts, each building a URI and calling
	 * startRtspProc. V17-capable devices use the hcnp form with a VTDU token and ISP type; others
	 * use the Ehome form with the PPVS address.
	 */
	public void startPlayByRtspClient(DeviceInfoEx deviceInfoEx,
			int channelNo, int streamType) throws RtspClientException,
			InnerException, CASClientSDKException, BaseException {
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = channelNo;
		mStreamType = streamType;

		LogUtil.debugLog(TAG, "RtspClient is starting...");
		if (mCASClient == null) {
			LogUtil.errorLog(TAG, "mCASClient is null");
			throw new InnerException("RtspClient startRtspProc failed!",
					400002);
		}
		if (mRtspClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
			throw new RtspClientException("RtspClient startRtspProc failed!",
					340002);
		}
		if (mStopStatus) {
			return;
		}

		sendMessage(125, 0, 0);

		mSessionID = LocalInfo.getInstance().getAccessToken();
		
		{
			long t = System.currentTimeMillis();
			int errorCode = 0;
			mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(this,
					0);
			errorCode = 340000 + mRtspClientSDK.getLastError();
			HikStat.onNetEvent(4903, mRtspEngineIndex != -1 ? 0
					: errorCode, t, System.currentTimeMillis());
			if (-1 == mRtspEngineIndex) {
				throw new RtspClientException(
						"RtspClient createRtspClientEngine failed!", errorCode);
			}
		}

		if (mStopStatus) {
			return;
		}

		for (int i = 1; i <= 4; i++) {
			if (mStopStatus) {
				return;
			}

			StringBuffer rtspUri = new StringBuffer();
			if (mDeviceInfoEx.isSupportV17()) {
				getDevOperationCode();
				String vtduToken = "";
				try {
					vtduToken = mDeviceInfoEx.getVtduToken(mChannelNo);
				} catch (BaseException e) {
					// A token failure skips to the next attempt for attempts 1 to 3 and is
					// rethrown on the 4th.
					if (i <= 3) {
						continue;
					} else {
						throw e;
					}
				}
				// Asks AppManager to resolve the network ISP once if unknown, and falls back to 1
				// if it is still -1.
				mISPType = AppManager.getInstance().getISPType();
				if (mISPType == -1) {
					AppManager.getInstance().getNetworkISPInfo();
					mISPType = AppManager.getInstance().getISPType();
				}
				if (mISPType == -1) {
					mISPType = 1;
				}
				rtspUri.append("rtsp://")
						.append(mDeviceInfoEx.getVtmIp())
						.append(":")
						.append(mDeviceInfoEx.getVtmPort())
						.append("/hcnp://")
						.append(mDeviceInfoEx.getDeviceID())
						.append(":")
						.append(mChannelNo)
						.append(":")
						.append(streamType)
						.append(":")
						.append("1:1:")
						.append(mDeviceInfoEx.getCasIp())
						.append(":")
						.append(mDeviceInfoEx.getCasPort())
						.append("?")
						.append(mSessionID)
						.append(":")
						.append(vtduToken)
						.append(":")
						.append(mISPType)
						.append(":")
						.append("2");
			} else {
				rtspUri.append("rtsp://")
						.append(mDeviceInfoEx.getVtmIp())
						.append(":")
						.append(mDeviceInfoEx.getVtmPort())
						.append("/Ehome://")
						.append(this.mDeviceInfoEx.getDeviceID())
						.append(":")
						.append(mChannelNo)
						.append(":")
						.append(mStreamType)
						.append(":0:")
						.append(mDeviceInfoEx.getPpvsAddr())
						.append(":")
						.append(mDeviceInfoEx.getPpvsPort());
			}
			// the query part carries the session and vtdu tokens
			LogUtil.debugLog(TAG, "rtspUri=" + rtspUri.toString().replaceFirst("\\?.*$", "?***"));

			if (Config.LOGGING) {
				mStartPlayTime = System.currentTimeMillis();
			}

			if (mStopStatus) {
				return;
			}

			long t = System.currentTimeMillis();
			int errorCode = 0;

			boolean ret = mRtspClientSDK.startRtspProc(mRtspEngineIndex,
					rtspUri.toString());
			errorCode = 340000 + mRtspClientSDK.getLastError();
			HikStat.onNetEvent(4905, ret ? 0
					: errorCode, t, System.currentTimeMillis());
			
			if (!ret) {
				// Clears the cached operation code and key, then retries until the 4th attempt,
				// which throws.
				if ((errorCode == 340403)
						|| (errorCode == 340026)) {
					mDeviceInfoEx.setOperationCode(null);
					mDeviceInfoEx.setEncryptKey(null);
					if (i <= 3)
						continue;
					throw new RtspClientException(
							"RtspClient startRtspProc failed!", errorCode);
				}
				// Clears the cached VTDU tokens before retrying, so the next attempt's
				// getVtduToken call does not reuse them.
				if ((errorCode == 340406)
						|| (errorCode == 340413)) {
					EzvizAPI.getInstance().clearVtduTokens();

					if (i <= 3) {
						continue;
					}
					throw new RtspClientException(
							"RtspClient startRtspProc failed!", errorCode);
				}

				// Any other failure retries silently on attempts 1 to 3; on the 4th the engine is
				// released, the index reset to -1 and the error thrown.
				if (i > 3) {
					t = System.currentTimeMillis();
					ret = mRtspClientSDK
							.releaseRtspClientEngineer(mRtspEngineIndex);
					int releaseErrorCode = ret ? 0 : 340000
							+ mRtspClientSDK.getLastError();
					HikStat.onNetEvent(4904,
							releaseErrorCode,
							t,
							System.currentTimeMillis());
					mRtspEngineIndex = -1;
					throw new RtspClientException(
							"RtspClient startRtspProc failed!", errorCode);
				}
			} else {
				setStatus(3);
				return;
			}
		}
	}

	/**
	 * Takes a snapshot first, which throws if no port is open, then only sets the flag and path;
	 * the converter is created by the next data callback.
	 */
	public void startRecord(String localFilePath, String title, Resources res,
			int flags) throws PlaySDKException, InnerException {
		capturePictrue(null, title, res, flags);
		mIsRecord = 1;
		mRecordFilePath = localFilePath;
	}

	/**
	 * First call after recording starts: creates the converter from the given header with mode 5,
	 * sets the decrypt key for encrypted devices, and starts writing to mRecordFilePath; the data
	 * is not written by that call. Later calls forward data through inputData.
	 */
	public boolean startSave(byte[] data, int inputLen) {
		if (-1 == this.mTransHandle) {
			this.mTransHandle = this.mStreamConvert.Create(data, inputLen,
					5);
			if (-1 == this.mTransHandle) {
				LogUtil.debugLog(TAG, "StreamConvert Create failed!");
				return false;
			}

			if (mDeviceInfoEx != null && mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
				byte[] seceretkey = mDeviceInfoEx.getPassword().getBytes();
				// The key length is given in bits, e.g. a 6-byte password gives 48.
				if (!mStreamConvert.SetSecretKey(mTransHandle,
						mDeviceInfoEx.getIsEncrypt(), seceretkey,
						8 * seceretkey.length)) {
					if (!mStreamConvert.Release(mTransHandle)) {
						LogUtil.debugLog(TAG, "StreamConvert Release fail");
					}
					this.mTransHandle = -1;
					return false;
				}
			}

			if (!this.mStreamConvert.Start(this.mTransHandle, null,
					this.mRecordFilePath)) {
				if (!this.mStreamConvert.Release(this.mTransHandle)) {
					LogUtil.debugLog(TAG, "StreamConvert Release fail");
				}
				this.mTransHandle = -1;
				LogUtil.debugLog(TAG, "StreamConvert start failed");
				return false;
			}
			return true;
		}

		return inputData(data, inputLen);
	}

	/**
	 * Stops and joins the advert thread, then drops the image reference.
	 */
	public void stopAdPlay() {
		LogUtil.infoLog(TAG, "stopAdPlay");
		if (null != mAdThread) {
			mAdThread.requestExitAndWait();
			mAdThread = null;
		}
		if (null != mAdImage) {
			if (mAdImage.isRecycled()) {
				mAdImage.recycle();
			}
			mAdImage = null;
		}
	}

	/**
	 * HCNetSDK stop: stops sound and the player, then the real-play handle; a failed stop is only
	 * logged and the handle is reset anyway. Clearing the header means a later recording cannot
	 * reuse it.
	 */
	public void stopPlay() {
		stopSound();
		closePlayer();

		if ((mNetSDKHandle != -1) && (mNetSDK != null)) {
			if (!mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle)) {
				int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
				LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:" + errorCode);
			}
			LogUtil.debugLog(TAG, "NET_DVR_StopRealPlay OK");
			mNetSDKHandle = -1;
		}

		// stopped
		setStatus(2);
		this.mHikHeader = null;
		this.mHeaderLen = 0;
		mIsSoundOpen = true;
	}

	/**
	 * PPVClient stop: cancels the display timer first so it cannot switch to RTSP during teardown.
	 */
	public void stopPlayByPPVClient() {
		stopP2PDisplayTimer();
		stopSound();
		closePlayer();
		closePpvConn();
		setStatus(2);
		mIsSoundOpen = true;
	}

	/**
	 * RTSP stop: only sound, player and engine are closed; no timers are tied to this path.
	 */
	public void stopPlayByRtspClient() {
		stopSound();
		closePlayer();
		closeRtspConn();
		setStatus(2);
		mIsSoundOpen = true;
	}
	
	/**
	 * Only sets the flag; the converter is stopped on the next data callback's thread.
	 */
	public void stopRecord() {
		mIsRecord = 0;
	}

	/**
	 * Stops the converter, waits 500 ms before releasing it, and resets the handle; returns true
	 * even when Stop or Release fail.
	 */
	public boolean stopSave() {
		if (0 <= mTransHandle) {
			if (!mStreamConvert.Stop(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Stop fail");
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mStreamConvert.Release(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}
		return true;
	}

	/**
	 * The flag is cleared only when the player reports success, so a failed stop leaves sound
	 * marked as on.
	 */
	public void stopSound() {
		if ((-1 != this.mPlayPort) && (this.mPlaySDK != null) && mIsSoundOpen) {
			if (this.mPlaySDK.stopSound()) {
				mIsSoundOpen = false;
			}
		}
	}

	/**
	 * Stops and then destroys the session, timing and reporting each call; the handle is set back
	 * to -1 even if either call fails.
	 */
	private void closeCasConn() {
		if ((mCASClient != null) && (mSessionHandle != -1)) {
			LogUtil.infoLog(TAG, "CASClient is stopping...");
			int errorCode = 0;
			long t = System.currentTimeMillis();
			boolean ret = mCASClient.stop(mSessionHandle);
			if (!ret) {
				errorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stop fail:" + errorCode);
			}
			HikStat.onNetEvent(4812, ret ? 0
					: errorCode, t, System.currentTimeMillis());
			
			t = System.currentTimeMillis();
			ret = mCASClient.destroySession(mSessionHandle);
			if (!ret) {
				errorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:"
						+ errorCode);
			}
			HikStat.onNetEvent(4810,
					ret ? 0 : errorCode, t, System.currentTimeMillis());

			LogUtil.debugLog(TAG, "mCASClient stop OK");
			mSessionHandle = -1;
		}
	}

	/**
	 * Clearing mDisplay makes the next opened port report its first frame again.
	 */
	private void closePlayer() {
		if ((mPlayPort != -1) && (mPlaySDK != null)) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
		}
		mDisplay = false;
		mPlayPort = -1;
		LogUtil.warnLog(TAG, "closePlayer freePort");
	}

	/**
	 * Stops the stream before disconnecting the device.
	 */
	private void closePpvConn() {
		if ((mPPVClientSDK != null) && (-1 != mDeviceID)) {
			LogUtil.debugLog(TAG, "PPVClient is stopping...");
			mPPVClientSDK.PPVRealPlayStop(mStreamId);
			mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
			mDeviceID = -1;
		}
	}

	/**
	 * Stops the RTSP process, then releases the engine, reporting each call's result; the index is
	 * reset to -1 whatever they return.
	 */
	private void closeRtspConn() {
		if ((mRtspClientSDK != null) && (-1 != mRtspEngineIndex)) {
			LogUtil.debugLog(TAG, "RtspClient is stopping...");
			int errorCode = 0;
			long t = System.currentTimeMillis();
			boolean ret = mRtspClientSDK.stopRtspProc(mRtspEngineIndex);
			errorCode = ret ? 0 : 340000 + mRtspClientSDK.getLastError();
			HikStat.onNetEvent(4906, errorCode, t, System.currentTimeMillis());
			t = System.currentTimeMillis();
			ret = mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
			errorCode = ret ? 0 : 340000 + mRtspClientSDK.getLastError();
			HikStat.onNetEvent(4904, errorCode, t, System.currentTimeMillis());

			mRtspEngineIndex = -1;
		}
	}

	/**
	 * Fetches a code and key only when either is missing, with up to 3 tries that stop at the
	 * first non-empty result. Throws with the last error code if they are still missing. If
	 * mStopStatus is set it returns without throwing, so callers continue past it.
	 */
	private void getDevOperationCode() throws CASClientSDKException {
		LogUtil.debugLog(TAG, "getDevOperationCode");
		int errorCode = 0;
		boolean ret = false;
		List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
		ST_SERVER_INFO devServerInfo = new ST_SERVER_INFO();
		devServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		devServerInfo.nServerPort = mDeviceInfoEx.getCasPort();

		if ((mDeviceInfoEx.getOperationCode() == null)
				|| (mDeviceInfoEx.getEncryptKey() == null)) {
			for (int i = 0; i < 3; ++i) {
				if (mStopStatus) {
					return;
				}
				long t = System.currentTimeMillis();
				ret = mCASClient.getDevOperationCodeEx(devServerInfo, mSessionID,
						mHardwareCode, new String[] { mDeviceInfoEx.getDeviceID() }, 1, devInfoList);
				errorCode = 380000 + mCASClient.getLastError();
				HikStat.onNetEvent(4818, ret ? 0
						: errorCode, t,
						System.currentTimeMillis());

				if ((ret) && (devInfoList.size() > 0)) {
					mDeviceInfoEx
							.setOperationCode(devInfoList.get(0).szOperationCode);
					mDeviceInfoEx.setEncryptKey(devInfoList
							.get(0).szKey);
					mDeviceInfoEx
							.setEncryptType(devInfoList.get(0).enEncryptType);
					break;
				}

			}

			if ((mDeviceInfoEx.getOperationCode() == null)
					|| (mDeviceInfoEx.getEncryptKey() == null)) {
				throw new CASClientSDKException("devInfoList size 0", errorCode);
			}
		}
	}

	/**
	 * Opens a port in order: getPort, optional decrypt key, openStream with the header, display
	 * callback, then play on the current surface. Any failed step frees the port and resets it to
	 * -1. It returns false if a port is already open, which is why every caller runs closePlayer
	 * first.
	 */
	private boolean openPlayer(byte[] buffer, int iDataSize) {
		HikStat.onCoreEvent(6001, 1, System.currentTimeMillis(), 0);
		
		if (mPlayPort != -1) {
			LogUtil.warnLog(TAG, "mPlayPort is not -1");
			return false;
		}
		if (null == mPlaySDK) {
			LogUtil.warnLog(TAG, "mPlaySDK is NULL");
			return false;
		}

		mPlayPort = mPlaySDK.getPort();
		if (-1 == mPlayPort) {
			LogUtil.warnLog(TAG, "getPort fail");
			return false;
		}
		LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);

		if ((mDeviceInfoEx != null) && (mDeviceInfoEx.getIsEncrypt() == 1)
				&& (mDeviceInfoEx.getPassword() != null)) {
			byte[] seceretkey = mDeviceInfoEx.getPassword().getBytes();
			LogUtil.debugLog(TAG, "openPlayer PlaySDK.setSecretKey");
			if (!this.mPlaySDK.setSecretKey(this.mPlayPort,
					mDeviceInfoEx.getIsEncrypt(), seceretkey,
					8 * seceretkey.length)) {
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
				LogUtil.warnLog(TAG, "setSecretKey fail");
				return false;
			}
		}

		if (!mPlaySDK.openStream(mPlayPort, buffer, iDataSize, PLAYBUF_SIZE)) {
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "openStream fail");
			return false;
		}
		if (!mPlaySDK.setDisplayCB(mPlayPort, this)) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "setDisplayCB fail");
			return false;
		}
		if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "openPlayer freePort");
			return false;
		}
		return true;
	}

	/**
	 * Pushes one packet into the open port; null or zero-length input is logged and dropped. A
	 * rejected packet is followed by a 10 ms pause.
	 */
	private void processStreamData(int sessionHandle, byte[] bufferStream,
			int bufferStreamLength) {
		if ((bufferStream != null) && (bufferStreamLength != 0)) {
			if (mStopStatus) {
				return;
			}
			if (mPlaySDK == null) {
				return;
			}
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, sessionHandle
						+ " processStreamData error mPlayPort: " + mPlayPort);
				return;
			}

			LogUtil.infoLog(TAG, sessionHandle
					+ " processStreamData iDataSize: " + bufferStreamLength);
			if (!mPlaySDK.inputData(mPlayPort, bufferStream, bufferStreamLength)) {
				LogUtil.debugLog(TAG, "processStreamData inputData error:"
						+ (320000 + mPlaySDK
								.getLastError(mPlayPort)));
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
		}
	}

	/**
	 * Header handler shared by the PPVClient and RTSP paths: closes any open port and opens a new
	 * one from this header.
	 */
	private boolean processStreamHeader(byte[] buffer, int iDataSize) {
		LogUtil.debugLog(TAG, "processStreamHeader");
		closePlayer();
		if (!openPlayer(buffer, iDataSize)) {
			LogUtil.errorLog(TAG, "open play fail");
			return false;
		}
		return true;
	}

	/**
	 * Does nothing until setHandler has been called; arg1 and arg2 carry codes or frame sizes.
	 */
	private void sendMessage(int msg, int arg1, int arg2) {
		if (mHandler == null) {
			return;
		}
		Message message = mHandler.obtainMessage();
		message.what = msg;
		message.arg1 = arg1;
		message.arg2 = arg2;
		mHandler.sendMessage(message);
	}

	/**
	 * Restarts the watchdog, which ticks every 1000 ms starting immediately. Each tick without
	 * data increments the counter; on the tick that takes it above 15, the task closes the session
	 * and runs the CAS start again on the timer thread. For example, after a stall the 16th tick
	 * triggers the reconnect.
	 */
	private void startCASReconnTimer() {
		stopCASReconnTimer();
		mCASReconnTimer = new Timer();
		mCASReconnTimerTask = new TimerTask() {
			public void run() {
				LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:"
						+ mCASReconn);
				if (mStopStatus) {
					cancel();
					stopCASReconnTimer();
					return;
				}
				++mCASReconn;
				// no CAS data for more than 15 seconds, reconnect
				if (mCASReconn > 15) {
					stopP2PDisplayTimer();
					stopCASReconnTimer();
					closeCasConn();
					try {
						newDeviceStartPlay(mChannelNo, mStreamType, mDeviceInfoEx);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(103,
								e.getErrorCode(), 0);
					}
				}
			}
		};
		mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
	}

	/**
	 * One-shot check 10000 ms after the stream passes 150 bytes. If nothing has been displayed by
	 * then, it switches the play type to 3, starts RTSP, and closes the CAS or PPVClient
	 * connection depending on V17 support.
	 */
	private void startP2PDisplayTimer() {
		stopP2PDisplayTimer();
		mP2PDisplayTimer = new Timer();
		mP2PDisplayTimerTask = new TimerTask() {
			public void run() {
				stopP2PDisplayTimer();
				if (mStopStatus) {
					cancel();
					return;
				}
				LogUtil.infoLog(TAG, "startP2PDisplayTimer mDisplay:"
						+ mDisplay);
				// nothing displayed yet, fall back to RTSP
				if (!mDisplay) {
					try {
						setRealPlayType(3);
						startPlayByRtspClient(mDeviceInfoEx, mChannelNo,
								mStreamType);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(103,
								e.getErrorCode(), 0);
					}
					// The original connection is closed whether or not the RTSP start succeeded.
					if (mDeviceInfoEx.isSupportV17()) {
						stopCASReconnTimer();
						closeCasConn();
					} else {
						closePpvConn();
					}
				}
			}
		};
		mP2PDisplayTimer.schedule(mP2PDisplayTimerTask, 10000);
	}

	/**
	 * Setting mCASStream back to true lets the next CAS data packet start a fresh watchdog.
	 */
	private void stopCASReconnTimer() {
		LogUtil.debugLog(TAG, "stopCASReconnTimer");
		if (mCASReconnTimer != null) {
			mCASReconnTimer.cancel();
			mCASReconnTimer = null;
		}
		if (mCASReconnTimerTask != null) {
			mCASReconnTimerTask.cancel();
			mCASReconnTimerTask = null;
		}
		mCASStream = true;
	}
	
	/**
	 * Cancels the pending display check; it is also called from inside the task so the timer
	 * thread ends.
	 */
	private void stopP2PDisplayTimer() {
		LogUtil.debugLog(TAG, "stopP2PDisplayTimer");
		if (mP2PDisplayTimer != null) {
			mP2PDisplayTimer.cancel();
			mP2PDisplayTimer = null;
		}
		if (mP2PDisplayTimerTask != null) {
			mP2PDisplayTimerTask.cancel();
			mP2PDisplayTimerTask = null;
		}
	}
}
