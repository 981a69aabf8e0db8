/*
 * Plays recorded video from a device or from cloud storage over one of three SDK connections (an
 * HCNetSDK playback handle, a CAS session or an RTSP engine) and pushes the received packets into
 * one shared player port that draws on a SurfaceHolder. Each connection has its own start, pause,
 * resume and stop methods. All three deliver data to callbacks that reopen the player when a
 * stream header arrives, feed media with retries, optionally pass the data to a StreamConvert
 * recorder, and add to the byte count. Results and errors reach the UI only as Handler messages,
 * which are dropped while no handler is set. mAbort, checked throughout, lets another thread cut a
 * start sequence short or discard incoming data.
 */
package com.videogo.remoteplayback;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_CLOUDREPLAY_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.RtspClient.ABS_TIME;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EzvizAPI;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 回放类 
 * RemotePlayBack
 */
public class RemotePlayBack extends MediaPlayer implements CASClientCallback, RtspClientCallback,
		ProgressNotifyCallBack, PlaybackCallBack, PlayerCallBack.PlayerDisplayCB {

	private static final String TAG = "RemotePlayBack";

	/**
	 * Buffer size passed to openStream: 1024 * 1024 * 2 = 2,097,152 bytes.
	 */
	private static final int PLAYBUF_SIZE = 1024 * 1024 * 2; // 2M

	/**
	 * Values kept in playBackStatus. The start, pause, resume and stop methods write them, and
	 * both onMessageCallBack methods ignore events while the status is STAT_STOP.
	 */
	public static final int STAT_STOP = 0;
	public static final int STAT_PLAY = 1;
	public static final int STAT_PAUSE = 2;
	public static final int STAT_SLOW = 3;
	public static final int STAT_FAST = 4;

	private HCNetSDK mNetSDK = null;
	/**
	 * Handle from NET_DVR_PlayBackByTime. -1 means no NetSDK playback is running, and
	 * stopNetSdkPlayBack sets it back to -1.
	 */
	private int mNetSDKHandle = -1;

	/**
	 * Player port from getPort. -1 means no stream is open; most player calls check it first, and
	 * openPlayer refuses to run while it is set.
	 */
	private int mPlayPort = -1;
	private Player mPlaySDK = null;
	/**
	 * Key bytes last passed to setSecretKey on the open port, or null when none was set.
	 * switchPlayBackFile compares them with the matching password to decide whether the player
	 * must be reopened, and closePlayer clears them.
	 */
	private byte[] secretKey = null;
	private SurfaceHolder mPlaySurface = null;

	// 播放状态
	private int playBackStatus = STAT_STOP;
	/**
	 * Whether sound counts as on. The stop methods set it back to true after stopSound has cleared
	 * it, so the next session starts marked as on.
	 */
	private boolean mIsSoundOpen = true;

	/**
	 * Reused buffer filled by getCurrentPlayTime, so each call overwrites the object returned by
	 * the previous call.
	 */
	private final Player.MPSystemTime systemTime = new Player.MPSystemTime();
	/**
	 * Shared calendar returned by getOSDTime. A caller that changes it, as getNextPlayBackFile
	 * does when it adds 5 s, changes this same object until the next refresh.
	 */
	private final Calendar mOSDTime = new GregorianCalendar();

	private CASClient mCASClient = null;
	/**
	 * Watchdog counter for CAS playback. The reconnect timer adds one per second, and each CAS
	 * data callback resets it to 0.
	 */
	private int mCASReconn = 0;
	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;

	/**
	 * Access token, read again at the start of each play method.
	 */
	private String mSessionID = null; 
	// 播放时的流信息
	private ST_STREAM_INFO mStreamInfo = null;
	// CAS会话句柄
	private int mSessionHandle = -1;
	private RtspClient rtspClient = null;
	/**
	 * RTSP engine index. -1 means there is no engine; closeRtspConn stops the engine, releases it
	 * and resets the index.
	 */
	private int mRtspEngineIndex = -1;

	/**
	 * Total bytes received by all three data callbacks; only resetStreamFlow sets it back to 0.
	 */
	private long mStreamFlow = 0;

	/**
	 * Segment lists used to find the next file. startPlayByRtspClient and playCloudReplay set
	 * them, and getNextPlayBackFile and the end-of-segment handlers read them.
	 */
	private List<RemoteFileInfo> remoteFileInfos = null;
	private List<CloudFileEx> cloudFiles = null;
	private DeviceInfoEx mDeviceInfoEx = null;
	/**
	 * Segment being played. Its stop time bounds the whole session and is copied into every
	 * following segment.
	 */
	private RemotePlayBackFile playBackFile = null;
	private DeviceInfoEx subDeviceInfoEx = null;
	private int mChannelNo = -1;

	// 是否在录像
	private int mIsRecord = -1;
	// 录像转换句柄
	private int mTransHandle = -1;
	// 转换句柄
	private StreamConvert mStreamConvert = null;
	// 录像路径
	private String mRecordFilePath = "";
	// 流的头数据
	private byte[] mHikHeader = null;
	/**
	 * Length reported with the last header. It is kept beside mHikHeader so the player or the
	 * converter can be reopened from that header.
	 */
	private int mHeaderLen = 0;

	/**
	 * Set by the first onDisplay after a player open, so PLAY_SUCCUSS is sent once per open;
	 * closePlayer clears it.
	 */
	private boolean hasDisplayed = false;
	/**
	 * ISP type put into the RTSP URL. -1 means the type is unknown.
	 */
	private int mISPType = -1;
	private String mHardwareCode = null;
	/**
	 * Height/width ratio of the last frame in onDisplay, used to detect a change of resolution.
	 */
	private float displayRatio = 0;
	
	/**
	 * Read by callbacks and start loops on other threads, hence volatile. Only setAbort writes it,
	 * so once set the instance stays aborted.
	 */
	private volatile boolean mAbort = false;
	/**
	 * Set by setPlayBackType. Value 5 takes the cloud-file checksum path for keys and for segment
	 * switching; value 4 changes the flag passed to getStreamInfo.
	 */
	private int playBackType = 0;

	private Handler mHandler = null;

	/** 构建方法 */
	public RemotePlayBack() {
		super();

		// Fetches the shared SDK singletons. A missing singleton is only logged here; the start
		// methods that need it throw later.
		initialize();
	}

	/** 初始化实例 */
	private void initialize() {
		mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
		if (mPlaySDK == null) {
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		}

		rtspClient = AppManager.getInstance().getRtspClientSDKInstance();
		if (rtspClient == null) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
		}

		mNetSDK = AppManager.getInstance().getNetSDKInstance();
		if (mNetSDK == null) {
			LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
		}

		mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		if (mCASClient == null) {
			LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
		}
		mStreamConvert = StreamConvert.getInstance();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		mSessionID = LocalInfo.getInstance().getAccessToken();
	}

	/** 转换时间格式 */
	private ABS_TIME toRtspTime(Calendar c) {
		// Copies the calendar fields one by one. HOUR_OF_DAY gives the 0–23 hour.
		ABS_TIME time = new ABS_TIME();

		time.setYear(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so March (2) is sent as 3.
		time.setMonth(c.get(Calendar.MONTH) + 1);
		time.setDay(c.get(Calendar.DAY_OF_MONTH));
		time.setHour(c.get(Calendar.HOUR_OF_DAY));
		time.setMinute(c.get(Calendar.MINUTE));
		time.setSecond(c.get(Calendar.SECOND));

		return time;
	}

	/** 切换回放文件 */
	private void switchPlayBackFile(RemotePlayBackFile newFile) {
		if (null != newFile) {
			// The new file is stored before any check. The later openPlayer therefore reads the
			// new file's checksum, and a rejected file still stays as playBackFile.
			playBackFile = newFile;

			// An inverted time range ends playback at once. arg2 is 1, the same value the CAS end
			// notice uses.
			if (playBackFile.getStartTime().getTimeInMillis() > playBackFile.getStopTime()
					.getTimeInMillis()) {
				sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH, 0, 1);
				return;
			}

			// A non-empty checksum is compared with the double MD5 of the device password first
			// and then with that of the cloud safe-mode password. The player is reopened only when
			// secretKey differs from the matching password, because openPlayer works out the key
			// from the checksum itself.
			String playBackFileCheckSum = playBackFile.getCloudFile().getKeyChecksum();
			if (!TextUtils.isEmpty(playBackFileCheckSum)) {
				String pwd = mDeviceInfoEx.getPassword();
				String pwdMD5x2 = MD5Util.getMD5String(MD5Util.getMD5String(pwd));
				String safePwd = mDeviceInfoEx.getCloudSafeModePasswd();
				String safePwdMD5x2 = MD5Util.getMD5String(MD5Util.getMD5String(safePwd));
				if (TextUtils.isEmpty(pwd) || !pwdMD5x2.equalsIgnoreCase(playBackFileCheckSum)) {
					if (TextUtils.isEmpty(safePwd)
							|| !safePwdMD5x2.equalsIgnoreCase(playBackFileCheckSum)) {
						// 密码校验失败，停止播放
						sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR, 0, 0);
						return;
					} else {
						// Reopening from the stored header lets openPlayer set the safe-mode key.
						// openStream needs a header, which is why mHikHeader is kept.
						if (secretKey == null
								|| !safePwd.equalsIgnoreCase(new String(secretKey))) {
							// 密码变化，先停播放,设置新的密码,重新播放
							closePlayer();
							openPlayer(mHikHeader, mHeaderLen);
						}
					}
				} else {
					if (secretKey == null
							|| !pwd.equalsIgnoreCase(new String(secretKey))) {
						// 密码变化，先停播放,设置新的密码,重新播放
						closePlayer();
						openPlayer(mHikHeader, mHeaderLen);
					}
				}
			} else {
				// Covers an unencrypted file that follows an encrypted one. closePlayer clears
				// secretKey, and openPlayer sets no key when it finds no checksum.
				if (TextUtils.isEmpty(playBackFileCheckSum) && secretKey != null) {
					// 新文件不加密，先停播放,清除密码,重新播放
					closePlayer();
					openPlayer(mHikHeader, mHeaderLen);
				}
			}
		}
	}

	/** 输入数据流 */
	private void feedStreamData(byte[] bData, int iSize) {
		// Used only for RTSP data. Unlike the CAS and NetSDK paths, it tries inputData once; if
		// the player rejects the packet, it waits 10 ms and drops it.
		if (bData == null || iSize == 0) {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		} else if (mAbort) {
			return;
		}

		if (null != mPlaySDK) {
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "mPlaySDK != null error mPlayPort: " + mPlayPort);
				return;
			}

			if (!mPlaySDK.inputData(mPlayPort, bData, iSize)) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 格式化时间 */
	private NET_DVR_TIME toNetDvrTime(Calendar calendar) {
		// Same field copy as toRtspTime, with MONTH shifted from zero-based to one-based.
		NET_DVR_TIME time = new NET_DVR_TIME();

		time.dwYear = calendar.get(Calendar.YEAR);
		time.dwMonth = calendar.get(Calendar.MONTH) + 1;
		time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
		time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
		time.dwMinute = calendar.get(Calendar.MINUTE);
		time.dwSecond = calendar.get(Calendar.SECOND);

		return time;
	}

	/** 关闭CAS连接 */
	private void closeCasConn() {
		// Stops the session and then destroys it. Failures are only logged, and the handle is
		// cleared either way, so a second call does nothing.
		if ((mSessionHandle != -1 ) && (mCASClient != null)) {
			if (!mCASClient.playbackStop(mSessionHandle)) {
				// The 380000 offset plus the SDK's last error is the same coding the CAS start
				// methods use in their exceptions.
				int errorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stop fail:" + errorCode);
			}

			if (!mCASClient.destroySession(mSessionHandle)) {
				int errorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + errorCode);
			}

			LogUtil.debugLog(TAG, "mCASClient stop OK");
			mSessionHandle = -1;
		}
	}

	/** 关闭播放器 */
	private void closePlayer() {
		LogUtil.errorLog(TAG, "...............................closePlayer");

		// closeStream comes before freePort, which undoes openPlayer's setup in reverse order.
		if (mPlayPort != -1 && mPlaySDK != null) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
		}

		// Resetting this makes the next opened stream report PLAY_SUCCUSS again.
		hasDisplayed = false;
		mPlayPort = -1;
		// Setting 0 asks the next data callback to stop and release any running conversion; that
		// callback then sets -1.
		mIsRecord = 0;
		secretKey = null;
	}

	/** 关闭Rtsp连接 */
	private void closeRtspConn() {
		if (null != rtspClient) {
			LogUtil.debugLog(TAG, "stoplayByRtspClient mRtspEngineIndex=" + mRtspEngineIndex);
			// Without an engine there is nothing to stop. After release the index is reset so a
			// repeated call is harmless.
			if (-1 != mRtspEngineIndex) {
				LogUtil.debugLog(TAG, "stopRtspProc");
				rtspClient.stopRtspProc(mRtspEngineIndex);
				LogUtil.debugLog(TAG, "releaseRtspClientEngineer");
				rtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
				LogUtil.debugLog(TAG, "releaseRtspClientEngineer" + mRtspEngineIndex);
				mRtspEngineIndex = -1;
			}
		}
	}

	/** 转换时间 */
	private String converTime(Calendar time) {
		String result = "";
		// SimpleDateFormat treats unquoted letters as pattern letters (Z is the zone, T is
		// rejected). So ',' and '.' stand in for them and are swapped afterwards, giving
		// yyyyMMddTHHmmssZ in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd,HHmmss.");
		result = format.format(time.getTime()).replace(',','T').replace('.', 'Z');

		return result;
	}

	/** 输入数据 */
	private boolean inputData(byte[] data, int length) {
		// Returns false only when a converter exists and rejects the data. With no converter it
		// reports success without doing anything.
		return !(mTransHandle >= 0 && !mStreamConvert.InputData(mTransHandle, 0, data, length));
	}

	/** 处理播放结束 */
	private void handlePlayEnd(int errorCode) {
		Calendar cal = getOSDTime();
		// Ending at least 10 s before the clip's stop time sends 208, otherwise 201; a null OSD
		// time also gives 201. Example: stop 12:00:00 and OSD 11:59:45 is 15 s short, so 208.
		// errorCode becomes arg1.
		if ((null != cal) && (cal.getTimeInMillis() + 1000 * 10) <= playBackFile.getStopTime().getTimeInMillis()) {
			sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION, errorCode, 0);
		} else {
			sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH, errorCode, 0);
		}
	}

	/** 打开播放器 */
	private boolean openPlayer(byte[] bHead, int iLen) {
		LogUtil.errorLog(TAG, "...............................openPlayer");

		// 检查是否已经开启了
		if (mPlayPort != -1) {
			LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
			// An open port makes this fail, so callers run closePlayer first.
			return false;
		}

		if (mPlaySDK == null) {
			LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
			return false;
		}
		
		mPlayPort = mPlaySDK.getPort();
		if (-1 == mPlayPort) {
			LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
			return false;
		} else {
			LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
		}

		// Type 5 picks the key from the cloud file's checksum. Other types use the encryption
		// flags of the device and of the sub-device.
		if (playBackType == 5) {
			String checkSum = playBackFile.getCloudFile().getKeyChecksum();

			if (!TextUtils.isEmpty(checkSum)) {
				// 获取与校验值匹配的密码，设置解码密钥
				String pwd = mDeviceInfoEx.getPassword();
				String pwdMD5x2 = MD5Util.getMD5String(MD5Util.getMD5String(pwd));

				String safePwd = mDeviceInfoEx.getCloudSafeModePasswd();
				String safePwdMD5x2 = MD5Util.getMD5String(MD5Util.getMD5String(safePwd));
				if (!TextUtils.isEmpty(pwd) && pwdMD5x2.equalsIgnoreCase(checkSum)) {
					secretKey = pwd.getBytes();
					// The key length is given in bits: an 8-byte password gives 64.
					if (!mPlaySDK.setSecretKey(mPlayPort, 1, secretKey, 8 * secretKey.length)) {
						mPlaySDK.freePort(mPlayPort);
						mPlayPort = -1;
						return false;
					}
				} else if (!TextUtils.isEmpty(safePwd) && safePwdMD5x2.equalsIgnoreCase(checkSum)) {
					secretKey = safePwd.getBytes();
					if (!mPlaySDK.setSecretKey(mPlayPort, 1, secretKey, 8 * secretKey.length)) {
						mPlaySDK.freePort(mPlayPort);
						mPlayPort = -1;
						return false;
					}
				} else {
					// When no password matches, the error is reported, but the port is still
					// opened without a key.
					sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR, 0, 0);
				}
			}
		} else {
			if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
				secretKey = mDeviceInfoEx.getPassword().getBytes();

				if (!mPlaySDK.setSecretKey(mPlayPort, mDeviceInfoEx.getIsEncrypt(), secretKey,
						secretKey.length * 8)) {
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
					return false;
				}
			}
			// When both devices are encrypted, the sub-device key is set second and is the one
			// kept in secretKey.
			if (subDeviceInfoEx != null && subDeviceInfoEx.getIsEncrypt() == 1
					&& subDeviceInfoEx.getPassword() != null) {
				secretKey = subDeviceInfoEx.getPassword().getBytes();
				if (!mPlaySDK.setSecretKey(mPlayPort, subDeviceInfoEx.getIsEncrypt(), secretKey,
						secretKey.length * 8)) {
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
					return false;
				}
			}
		}

		//设置拉流模式
		if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1)) {
			// Each failure from here on frees the port and sets it back to -1, so a later
			// openPlayer can start clean.
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}
		
		// 设置第一帧头信息
		boolean bOpenRet = mPlaySDK.openStream(mPlayPort, bHead, iLen, PLAYBUF_SIZE);
		if (!bOpenRet) {
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}

		// A stream is open from this point on, so failures must also call closeStream before
		// freeing the port.
		bOpenRet = mPlaySDK.setDisplayCB(mPlayPort, this);
		if (!bOpenRet) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}

		// Plays on the surface stored by setPlaySurface.
		boolean bPlayRet = mPlaySDK.play(mPlayPort, mPlaySurface);
		if (!bPlayRet) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}

		return true;
	}

	/** 处理流头信息 */
	private boolean processStreamHeader(byte[] bData, int iSize) {
		// The same close-then-open sequence that the CAS and NetSDK header branches run inline.
		closePlayer();

		if (!openPlayer(bData, iSize)) {
			return false;
		}
		return true;
	}

	/** 发送消息 */
	private void sendMessage(int what, int arg1, int arg2) {
		if (null == mHandler) {
			return;
		}

		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mHandler.sendMessage(msg);
	}

	/** 开启CAS重连定时器 */
	private void startCASReconnTimer() {
		stopCASReconnTimer();
		
		// Watchdog for CAS playback that ticks every second, starting now. Each CAS data callback
		// resets mCASReconn, so 16 ticks without data (about 15 s) close the session and start
		// again with the stored file, device and channel.
		mCASReconnTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);
				// Once aborted, the task cancels itself and its timer. Timer.cancel may be called
				// from within the timer's own task.
				if (mAbort) {
					cancel();
					stopCASReconnTimer();
					return;
				}

				mCASReconn++;
				if (mCASReconn > 15) {
					stopCASReconnTimer();
					closeCasConn();
					mCASReconn = 0;
					try {
						// Runs on the timer thread for the whole start sequence. A successful
						// restart calls startCASReconnTimer, which creates a new timer; the
						// current one is already cancelled.
						newDeviceStartPlay(playBackFile, mDeviceInfoEx, mChannelNo, subDeviceInfoEx);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, e.getErrorCode(), 0);
						return;
					}
				}
			}
		};

		mCASReconnTimer = new Timer();
		mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
	}

	/** 停止CAS重连定时器 */
	private void stopCASReconnTimer() {
		// Safe to call repeatedly: each field is cancelled only if present and then set to null.
		LogUtil.debugLog(TAG, "stopCASReconnTimer");
		if (null != mCASReconnTimerTask) {
			mCASReconnTimerTask.cancel();
			mCASReconnTimerTask = null;
		}

		if (null != mCASReconnTimer) {
			mCASReconnTimer.cancel();
			mCASReconnTimer = null;
		}
	}

	/** 停止转换 */
	private boolean stopSave() {
		if (mTransHandle >= 0) {
			// 停止转换
			if (!mStreamConvert.Stop(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Stop fail");

				try {
					// One more Stop after 100 ms. Its result is not checked, and Release follows
					// either way.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mStreamConvert.Stop(mTransHandle);
			}

			// 释放转换
			if (!mStreamConvert.Release(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Release fail");
			}

			mTransHandle = -1;
		}
		// Always returns true, whatever Stop or Release reported.
		return true;
	}

	/** 开始播放Rtsp回放 */
	private void startRtspPlayback() throws RtspClientException, BaseException,
			CASClientSDKException {
		String url;

		if (null == rtspClient) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");

			throw new RtspClientException("initialize() RtspClient handle is null!",
					340002);
		}

		mSessionID = LocalInfo.getInstance().getAccessToken();
		// The engine is created once, before the retry loop, and reused for every attempt. An
		// abort return leaves it in place for closeRtspConn to release.
		mRtspEngineIndex = rtspClient.createRtspClientEngine(this, 0);
		LogUtil.debugLog(TAG, "mRtspEngineIndex  createRtspClientEngine" + mRtspEngineIndex);
		if (-1 == mRtspEngineIndex) {
			throw new RtspClientException("RtspClient createRtspClientEngine failed!",
					340000 + rtspClient.getLastError());
		}

		if (mAbort) {
			return;
		}

		RemoteFileInfo oldFileInfo;
		int iRetry = 0;
		int iMaxRetry = 3;

		// Read once, so every attempt uses the same remote file's name, size and times.
		oldFileInfo = playBackFile.getRemoteFileInfo();
		
		// iRetry runs from 1 to 4, so there are up to four attempts. The failure branches throw
		// only on the fourth.
		while (iRetry <= iMaxRetry) {
			iRetry++;
			if (mAbort) {
				return;
			}
			StringBuffer sBuffer = new StringBuffer();
			// URL组装
			if (mDeviceInfoEx.isSupportV17()) {
				ST_SERVER_INFO mStreamServerInfo = new ST_SERVER_INFO();
				mStreamServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
				mStreamServerInfo.nServerPort = mDeviceInfoEx.getCasPort();
				List<ST_DEV_INFO> devInfoList = null;
				// The operation code and key are fetched up to three times, and only when missing.
				// A success with an empty list still uses up one try. If they are still missing,
				// the method throws at once instead of starting another outer attempt.
				if (mDeviceInfoEx.getOperationCode() == null
						|| mDeviceInfoEx.getEncryptKey() == null) {
					devInfoList = new ArrayList<ST_DEV_INFO>();
					for (int j = 0; j < 3; j++) {
						if (mAbort) {
							return;
						}
						if (mCASClient.getDevOperationCodeEx(mStreamServerInfo, mSessionID,
								mHardwareCode,
								new String[] { mDeviceInfoEx.getDeviceID() }, 1, devInfoList)) {
							if (devInfoList.size() <= 0) {
								continue;
							}
							mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
							mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
							mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
							break;
						}
					}
					if (mDeviceInfoEx.getOperationCode() == null
							|| mDeviceInfoEx.getEncryptKey() == null) {
						throw new CASClientSDKException("devInfoList size 0",
								380000 + mCASClient.getLastError());
					}
				}
				String vtmpToken;
				try {
					// A token failure moves on to the next attempt; on the last attempt the
					// exception is rethrown.
					vtmpToken = mDeviceInfoEx.getVtduToken(mChannelNo);
				} catch (BaseException e1) {
					if (iRetry > iMaxRetry) {
						throw e1;
					} else {
						continue;
					}
				}
				String encryptPwd = mDeviceInfoEx.getEncryptPwd();
				// A missing or empty password is put into the URL as the four characters null.
				if (encryptPwd == null || encryptPwd.equals("")){
					encryptPwd = "null";
				}
				mISPType = AppManager.getInstance().getISPType();
				// mISPType keeps the value read before the refresh call, and a value of -1 is then
				// sent as 1.
				if (mISPType == -1) {
					AppManager.getInstance().getNetworkISPInfo();
				
				}
				if (mISPType == -1) {
					mISPType = 1;
				}
				sBuffer.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":")
						.append(mDeviceInfoEx.getVtmPort()).append("/Cfile://")
						.append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo)
						.append(":").append("0").append(":").append("0").append(":")
						.append(converTime(playBackFile.getStartTime())).append(":")
						.append(converTime(playBackFile.getStopTime())).append(":")
						.append(mDeviceInfoEx.getCasIp()).append(":")
						.append(mDeviceInfoEx.getCasPort()).append("?").append(mSessionID)
						.append(":").append(vtmpToken).append(":").append(encryptPwd)
						.append(":").append(mISPType).append(":").append(2);
			} else {
				// Times here are whole seconds since the epoch; for example, 1,000,000,123 ms
				// becomes 1,000,000.
				sBuffer.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":")
						.append(mDeviceInfoEx.getVtmPort()).append("/Efile://")
						.append(mDeviceInfoEx.getPpvsAddr()).append(":")
						.append(mDeviceInfoEx.getPpvsPort()).append(":")
						.append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo)
						.append(":").append(oldFileInfo.getFileName()).append(":")
						.append(oldFileInfo.getFileSize()).append(":").append("0").append(":")
						.append(oldFileInfo.getStartTime().getTimeInMillis() / 1000).append(":")
						.append(oldFileInfo.getStopTime().getTimeInMillis() / 1000);
			}
			url = sBuffer.toString();

			// 查询部分含会话和令牌，不写入日志
			int queryIndex = url.indexOf('?');
			LogUtil.debugLog("debug_time", "playbackurl->"
					+ (queryIndex >= 0 ? url.substring(0, queryIndex) : url));

			ABS_TIME rtspStartTime = null;
			ABS_TIME rtspEndTime = null;
			// Playback starts at the later of the requested start and the remote file's start. It
			// always ends at the file's stop, not at the session's stop.
			if (playBackFile.getStartTime().getTimeInMillis() > oldFileInfo.getStartTime()
					.getTimeInMillis()) {
				rtspStartTime = toRtspTime(playBackFile.getStartTime());
			} else {
				rtspStartTime = toRtspTime(oldFileInfo.getStartTime());
			}
			rtspEndTime = toRtspTime(oldFileInfo.getStopTime());

			LogUtil.debugLog("debug_time",
					"rtsp->start:" + rtspStartTime.getYear() + "-" + rtspStartTime.getMonth()
							+ "-" + rtspStartTime.getDay() + " " + rtspStartTime.getHour() + ":"
							+ rtspStartTime.getMinute() + ":" + rtspStartTime.getSecond()
							+ " stop:" + rtspEndTime.getYear() + "-" + rtspEndTime.getMonth() + "-"
							+ rtspEndTime.getDay() + " " + rtspEndTime.getHour() + ":"
							+ rtspEndTime.getMinute() + ":" + rtspEndTime.getSecond());

			if (mAbort) {
				return;
			}
			// Success sets STAT_PLAY and returns. Data then arrives in the RTSP onDataCallBack.
			if (rtspClient.playbackByTime(mRtspEngineIndex, url, mDeviceInfoEx.getUserName(),
					mDeviceInfoEx.getPassword(), rtspStartTime, rtspEndTime)) {
				playBackStatus = STAT_PLAY;
				return;
			} else {
				int errorCode = 340000 + rtspClient.getLastError();
				switch (errorCode) {
				// These codes clear the cached operation code and key, so the V17 branch fetches
				// them again on the next attempt.
				case 340403:
				case 340026:
					// 清除操作码和密钥，下次重新获取
					mDeviceInfoEx.setOperationCode(null);
					mDeviceInfoEx.setEncryptKey(null);
					if (iRetry > iMaxRetry) {
						throw new RtspClientException("RtspClient playbackByTime failed!",
								errorCode);
					}
					break;
				case 340406:
				case 340413:
					// These codes clear the VTDU tokens cached by the API singleton before the
					// next attempt.
					EzvizAPI.getInstance().clearVtduTokens();
					if (iRetry > iMaxRetry) {
						throw new RtspClientException("RtspClient playbackByTime failed!",
								errorCode);
					}
					break;
				case 340410:
					LogUtil.debugLog(TAG,
							"RtspClient playbackByTime :" + errorCode);
					// Counts as an ordinary failed attempt.
					if (iRetry > iMaxRetry) {
						throw new RtspClientException("RtspClient playbackByTime failed!",
								errorCode);
					}
					continue;
				default:
					// Only this path releases the engine before throwing. The other final throws
					// leave mRtspEngineIndex for closeRtspConn to clean up.
					if (iRetry > iMaxRetry) {
						LogUtil.debugLog(TAG, "releaseRtspClientEngineer");
						rtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
						LogUtil.debugLog(TAG, "releaseRtspClientEngineer" + mRtspEngineIndex);
						mRtspEngineIndex = -1;
						throw new RtspClientException("RtspClient playbackByTime failed!",
								errorCode);
					}
					break;
				}
			}
		}
	}

	/** 停止网络SDK回放 */
	private void stopNetSdkPlayBack() {
		// A stop failure is only logged, and the handle is cleared either way.
		if ((mNetSDKHandle != -1) && (mNetSDK != null)) {
			if (!mNetSDK.NET_DVR_StopPlayBack(mNetSDKHandle)) {
				int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
				LogUtil.errorLog(TAG, "NET_DVR_StopPlayBack fail:" + errorCode);
			}

			LogUtil.debugLog(TAG, "NET_DVR_StopPlayBack OK");
			mNetSDKHandle = -1;
		}
	}

	/**
	 * 图片抓拍：截图，存放到SD卡中
	 * 
	 * @throws InnerException
	 * @throws PlaySDKException
	 */
	public void capturePictrue(String strSDCardDir, String strPicName, Resources rs,
			int iFrameSize) throws InnerException, PlaySDKException {
		// Requires an open port. Errors from the player SDK are coded as 320000 plus its last
		// error.
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}

		// 获取图片大小
		Player.MPInteger stWidth = new Player.MPInteger();
		Player.MPInteger stHeight = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, stWidth, stHeight)) {
			throw new PlaySDKException("play sdk get pic size fail, error code:",
					320000 + mPlaySDK.getLastError(mPlayPort));
		}

		// 根据图片大小，估算存放图片所需内存大小
		byte[] picBuf;
		Player.MPInteger jpegSize = new Player.MPInteger();
		LogUtil.debugLog("picsize", "width:" + stWidth.value);
		LogUtil.debugLog("picsize", "height" + stHeight.value);
		// The buffer is width * height * 3 / 2 bytes; for example, 1280x720 gives 1,382,400.
		// getJPEG reports the length it actually used in jpegSize.
		int picSize = stWidth.value * stHeight.value * 3 / 2;
		try {
			// An allocation failure is turned into an InnerException instead of propagating.
			picBuf = new byte[picSize];
		} catch (OutOfMemoryError e) {
			throw new InnerException("OutOfMemoryError ");
		}

		// 获取JPEG图片
		boolean bGetJpeg = mPlaySDK.getJPEG(mPlayPort, picBuf, picBuf.length, jpegSize);
		LogUtil.debugLog("capturePictrue", "bufSize=" + picSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize=" + jpegSize.value);
		if (!bGetJpeg) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					320000 + mPlaySDK.getLastError(mPlayPort));
		}

		// 保存文件到SD卡中
		Utils.saveCapturePictrue(strSDCardDir, strPicName, picBuf, jpegSize.value, stWidth.value,
				stHeight.value, rs, iFrameSize);
	}

	/**
	 * Returns false when no port is open, when getJPEG fails or when writing fails. Only the first
	 * jpegSize bytes of the buffer are written.
	 */
	public boolean capturePictrue(File file) {
		if (-1 != mPlayPort) {
			Player.MPInteger stWidth = new Player.MPInteger();
			Player.MPInteger stHeight = new Player.MPInteger();
			mPlaySDK.getPictureSize(mPlayPort, stWidth, stHeight);

			Player.MPInteger jpegSize = new Player.MPInteger();

			int picSize = stWidth.value * stHeight.value * 3 / 2;

			byte[] picBuf = new byte[picSize];

			if (mPlaySDK.getJPEG(mPlayPort, picBuf, picBuf.length, jpegSize)) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					out.write(picBuf, 0, jpegSize.value);
					out.flush();
					out.close();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * NetSDK回放数据拉取回调类
	 */
	@Override
	public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] bData, int iSize){
		// Runs on the NetSDK data thread. Type 1 is the stream header and any other type is media;
		// afterwards come the same recording and byte-count steps as in the other callbacks.
		if (mAbort) {
			return;
		}

		if (1 == iDataType) {
			LogUtil.debugLog(TAG, "data head");

			closePlayer();

			// mHikHeader keeps at most the first 40 bytes, for later reopening and recording.
			// mHeaderLen keeps iSize, and the player is opened on the full buffer.
			mHikHeader = bData;
			if (mHikHeader.length > 40) {
				byte[] newHeader = new byte[40];
				for (int i = 0; i < newHeader.length; i++) {
					newHeader[i] = mHikHeader[i];
				}
				mHikHeader = newHeader;
			}
			mHeaderLen = iSize;
			openPlayer(bData, iSize);
		} else {
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: " + mPlayPort);
				return;
			}

			if (mPlaySDK == null) {
				LogUtil.errorLog(TAG, "error mPlaySDK == null");
				return;
			}

			// Up to 2000 tries 10 ms apart, so a full player buffer can hold this thread for about
			// 20 s before the packet is dropped. An abort breaks out early.
			int interval = 10;
			for (int j = 0; j < 2000; ++j) {
				if (mAbort) {
					break;
				}
				if (mPlaySDK.inputData(mPlayPort, bData, iSize)) {
					break;
				}
				SystemClock.sleep(interval);
			}
		}

		// mIsRecord is 1 to record, 0 when a stop was asked for and -1 when idle. The first packet
		// while recording creates the converter from the saved header, without passing that packet
		// itself; later packets are appended.
		if (mIsRecord == 1) {
			if (-1 == mTransHandle) {
				LogUtil.debugLog(TAG, "startSave");
				if (!startSave(mHikHeader, mHeaderLen)) {
					sendMessage(RemotePlayBackMsg.MSG_START_RECORD_FAIL, 0, 0);
				}
			} else {
				if (!startSave(bData, iSize)) {
					sendMessage(RemotePlayBackMsg.MSG_START_RECORD_FAIL, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			LogUtil.debugLog(TAG, "stopSave");
			stopSave();

			// -1 prevents further stopSave calls until a new recording sets 1.
			mIsRecord = -1;
		}

		mStreamFlow += iSize;
	}

	/** 获取当前播放器播放的时间 */
	public Player.MPSystemTime getCurrentPlayTime() {
		// Fills and returns the shared systemTime field without checking the port.
		mPlaySDK.getSystemTime(mPlayPort, systemTime);
		return systemTime;
	}

	/**
	 * 云存储和NetSDK获取下一次回放的视频
	 * 
	 * @param iCurTime
	 * @param isCloud
	 *            true--云存储 false--网络设备
	 */
	public RemotePlayBackFile getNextPlayBackFile(Calendar iCurTime, boolean isCloud) {
		if (iCurTime == null) {
			return null;
		}

		// 时间向后偏移5秒
		iCurTime.add(Calendar.MILLISECOND, 5 * 1000);

		// The search runs in two passes. The first looks for a file that strictly contains the
		// shifted time, searching the preferred list first (cloud when isCloud is true). If none
		// is found and the time lies inside a list's overall span, the second takes the first file
		// of that list that starts later. The stop time always comes from the current file, and
		// the index is the position in the chosen list.
		RemotePlayBackFile result = new RemotePlayBackFile();
		Calendar startTime = iCurTime;
		Calendar stopTime = playBackFile.getStopTime();

		// 查找包含当前时间的回放片段
		if (isCloud) {
			if (cloudFiles != null && cloudFiles.size() > 0) {
				for (int i = 0; i < cloudFiles.size(); i++) {
					CloudFileEx file = cloudFiles.get(i);

					if (Utils.convert19Calender(file.getStartTime()).getTimeInMillis() < startTime
							.getTimeInMillis()
							&& startTime.getTimeInMillis() < Utils.convert19Calender(
									file.getStopTime()).getTimeInMillis()) {
						result.setStartTime(startTime);
						result.setStopTime(stopTime);
						result.setCloudFile(file);
						result.setIndex(i);
						return result;
					}
				}
			}
			if (remoteFileInfos != null && remoteFileInfos.size() > 0) {
				for (int i = 0; i < remoteFileInfos.size(); i++) {
					RemoteFileInfo file = remoteFileInfos.get(i);

					if (file.getStartTime().getTimeInMillis() < startTime.getTimeInMillis()
							&& startTime.getTimeInMillis() < file.getStopTime().getTimeInMillis()) {
						result.setStartTime(startTime);
						result.setRemoteFileInfo(file);
						result.setStopTime(stopTime);
						result.setIndex(i);
						return result;
					}
				}
			}

		} else {
			if (remoteFileInfos != null && remoteFileInfos.size() > 0) {
				for (int i = 0; i < remoteFileInfos.size(); i++) {
					RemoteFileInfo file = remoteFileInfos.get(i);

					if (file.getStartTime().getTimeInMillis() < startTime.getTimeInMillis()
							&& startTime.getTimeInMillis() < file.getStopTime().getTimeInMillis()) {
						result.setStartTime(startTime);
						result.setRemoteFileInfo(file);
						result.setStopTime(stopTime);
						result.setIndex(i);

						return result;
					}
				}
			}
			if (cloudFiles != null && cloudFiles.size() > 0) {
				for (int i = 0; i < cloudFiles.size(); i++) {
					CloudFileEx file = cloudFiles.get(i);

					if (Utils.convert19Calender(file.getStartTime()).getTimeInMillis() < startTime
							.getTimeInMillis()
							&& startTime.getTimeInMillis() < Utils.convert19Calender(
									file.getStopTime()).getTimeInMillis()) {
						result.setStartTime(startTime);
						result.setStopTime(stopTime);
						result.setCloudFile(file);
						result.setIndex(i);
						return result;
					}
				}
			}
		}

		// In this pass the cloud list wins whenever its span contains the time, whatever isCloud
		// says; isCloud only changes the order of the first pass.
		boolean isInCloudFilesPoor = false;
		boolean isInRemoteFilesPoor = false;

		if (isCloud) {
			if (cloudFiles != null && cloudFiles.size() > 0) {
				Calendar firstTime = Utils.convert19Calender(cloudFiles.get(0).getStartTime());
				Calendar lastTime = Utils.convert19Calender(
						cloudFiles.get(cloudFiles.size() - 1).getStopTime());

				if (firstTime.getTimeInMillis() < startTime.getTimeInMillis()
						&& lastTime.getTimeInMillis() > startTime.getTimeInMillis()) {
					isInCloudFilesPoor = true;
				} else {
					isInCloudFilesPoor = false;
				}
			}

			if (remoteFileInfos != null && remoteFileInfos.size() > 0) {
				Calendar firstTime = remoteFileInfos.get(0).getStartTime();
				Calendar lastTime = remoteFileInfos.get(remoteFileInfos.size() - 1).getStopTime();

				if (firstTime.getTimeInMillis() < startTime.getTimeInMillis()
						&& lastTime.getTimeInMillis() > startTime.getTimeInMillis()) {
					isInRemoteFilesPoor = true;
				} else {
					isInRemoteFilesPoor = false;
				}
			}
		} else {
			if (remoteFileInfos != null && remoteFileInfos.size() > 0) {
				Calendar firstTime = remoteFileInfos.get(0).getStartTime();
				Calendar lastTime = remoteFileInfos.get(remoteFileInfos.size() - 1).getStopTime();

				if (firstTime.getTimeInMillis() < startTime.getTimeInMillis()
						&& lastTime.getTimeInMillis() > startTime.getTimeInMillis()) {
					isInRemoteFilesPoor = true;
				} else {
					isInRemoteFilesPoor = false;
				}
			}

			if (cloudFiles != null && cloudFiles.size() > 0) {
				Calendar firstTime = Utils.convert19Calender(cloudFiles.get(0).getStartTime());
				Calendar lastTime = Utils.convert19Calender(
						cloudFiles.get(cloudFiles.size() - 1).getStopTime());

				if (firstTime.getTimeInMillis() < startTime.getTimeInMillis()
						&& lastTime.getTimeInMillis() > startTime.getTimeInMillis()) {
					isInCloudFilesPoor = true;
				} else {
					isInCloudFilesPoor = false;
				}
			}
		}

		// Example: cloud files 10:00–10:10 and 10:20–10:30, with OSD 10:09:58. Shifted to
		// 10:10:03, the time lies in no file but inside 10:00–10:30, so the second file is
		// returned starting at 10:20:00.
		if (isInCloudFilesPoor) {
			for (int i = 0; i < cloudFiles.size(); i++) {
				CloudFileEx file = cloudFiles.get(i);
				Calendar time = Utils.convert19Calender(file.getStartTime());

				if (startTime.getTimeInMillis() < time.getTimeInMillis()) {
					result.setStartTime(time);
					result.setCloudFile(file);
					result.setStopTime(stopTime);
					result.setIndex(i);
					return result;
				}
			}
		} else if (isInRemoteFilesPoor) {
			for (int i = 0; i < remoteFileInfos.size(); i++) {
				RemoteFileInfo file = remoteFileInfos.get(i);

				if (startTime.getTimeInMillis() < file.getStartTime().getTimeInMillis()) {
					result.setStartTime(file.getStartTime());
					result.setRemoteFileInfo(file);
					result.setStopTime(stopTime);
					result.setIndex(i);
					return result;
				}
			}
		} else {
			// The time lies outside both spans, or both lists are empty or null, so there is no
			// next file.
			return null;
		}

		return null;
	}

	/** 获取OSD时间 */
	public Calendar getOSDTime() {
		// 获取当前播放的时间
		if (mPlaySDK == null || mPlayPort < 0) {
			// Null while the player is closed, and also when the player has no time yet.
			return null;
		}
		Player.MPSystemTime systemTime = new Player.MPSystemTime();
		if (mPlaySDK.getSystemTime(mPlayPort, systemTime)) {
			// The player's months are 1-based and Calendar's are 0-based, hence the -1. set leaves
			// MILLISECOND at whatever mOSDTime held before.
			mOSDTime.set(systemTime.year, systemTime.month - 1, systemTime.day, systemTime.hour,
					systemTime.min, systemTime.sec);
			// The same instance is returned every time.
			return mOSDTime;
		} else {
			return null;
		}
	}

	/** 获取播放状态 */
	public int getPlayBackStatus() {
		return playBackStatus;
	}

	/** 获取播放类型 */
	public int getPlayBackType() {
		return playBackType;
	}

	/** 获取播放界面 */
	public SurfaceHolder getPlaySurface() {
		return mPlaySurface;
	}

	/** 获取流量 */
	public long getStreamFlow() {
		return mStreamFlow;
	}

	/**
	 * 是否打开着声音
	 */
	public boolean isSoundOpen() {
		LogUtil.debugLog(TAG, "isSoundOpen:" + mIsSoundOpen);
		return mIsSoundOpen;
	}

	/**
	 * HCCAS_RemoteFile 播放
	 * 
	 * @throws CASClientSDKException
	 * @throws PlaySDKException
	 */
	public void newDeviceStartPlay(RemotePlayBackFile file, DeviceInfoEx infoEx, int channelNo,
			DeviceInfoEx subordinateDeviceInfoEx) throws CASClientSDKException, PlaySDKException {
		// Stored before the null checks; the reconnect timer restarts playback from these fields.
		mDeviceInfoEx = infoEx;
		mChannelNo = channelNo;
		subDeviceInfoEx = subordinateDeviceInfoEx;
		playBackFile = file;

		if (null == mCASClient) {
			throw new CASClientSDKException("net sdk eques null", 380001);
		}

		if (null == mPlaySDK) {
			throw new PlaySDKException("player sdk eques null", 320100);
		}

		if (mAbort) {
			return;
		}

		sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_START, 0, 0);

		// 会话ID
		mSessionID = LocalInfo.getInstance().getAccessToken();
		// 创建CAS会话
		mSessionHandle = mCASClient.createSession(this);
		// The session has this object as its callback, so CAS data and messages come back through
		// onDataCallBack and onMessageCallBack.
		if (-1 == mSessionHandle) {
			throw new CASClientSDKException("create cas session fail:", 380000
					+ mCASClient.getLastError());
		}

		if (mAbort) {
			return;
		}

		int iRetry = 0;
		int iMaxRetry = 3;// 通道重试次数为3次
		// iRetry runs from 1 to 4, giving up to four playbackStart attempts; the method throws
		// only on the fourth failure.
		while (iRetry <= iMaxRetry) {
			iRetry++;
			if (mAbort) {
				return;
			}
			ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
			serverInfo.szServerIP = mDeviceInfoEx.getCasIp();
			serverInfo.nServerPort = mDeviceInfoEx.getCasPort();
			List<ST_DEV_INFO> devInfoList = null;
			// If the operation code or key is missing, it is fetched up to three times. If it is
			// still missing, the method throws at once without using the remaining attempts.
			if (mDeviceInfoEx.getOperationCode() == null
					|| mDeviceInfoEx.getEncryptKey() == null) {
				devInfoList = new ArrayList<ST_DEV_INFO>();
				for (int j = 0; j < 3; j++) {// 获取操作码3次
					if (mAbort) {
						return;
					}
					if (mCASClient.getDevOperationCodeEx(serverInfo, mSessionID, mHardwareCode,
							new String[] { mDeviceInfoEx.getDeviceID() }, 1, devInfoList)) {
						if (devInfoList.size() <= 0) {
							continue;
						}

						mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}
				if (mDeviceInfoEx.getOperationCode() == null
						|| mDeviceInfoEx.getEncryptKey() == null) {
					throw new CASClientSDKException("devInfoList size 0",
							380000 + mCASClient.getLastError());
				}
			}

			// playBackType 4 selects the true flag for the stream info request.
			mStreamInfo = mDeviceInfoEx.getStreamInfo(channelNo, 1,
					(playBackType == 4) ? true : false);

			if (mAbort) {
				return;
			}

			// 按时间段取流，成功则返回，失败则重试
			int iErrorCode = 0;
			long callStartTime = System.currentTimeMillis();
			try {
				// Success sets STAT_PLAY and starts the watchdog, which restarts playback after
				// about 15 s without data.
				if (mCASClient
						.playbackStart(mSessionHandle, mStreamInfo, converTime(playBackFile.getStartTime()), converTime(playBackFile.getStopTime()))) {
					iErrorCode = 0;
					// 播放成功就设置播放状态
					playBackStatus = STAT_PLAY;

					startCASReconnTimer();
					return;
				} else {
					iErrorCode = 380000 + mCASClient.getLastError();
					switch (iErrorCode) {
					case 380042:
					case 380003:
						// These codes clear the operation code and key so that the next attempt
						// fetches them again.
						mDeviceInfoEx.setOperationCode(null);
						mDeviceInfoEx.setEncryptKey(null);
						if (iRetry > iMaxRetry) {
							throw new CASClientSDKException("remote_ play fail:", iErrorCode);
						}
						break;

					default:
						if (iRetry > iMaxRetry) {
							throw new CASClientSDKException("remote_ play fail:", iErrorCode);
						}
						break;
					}
				}
			} finally {
				// A stat event is reported for every attempt, including one that throws, with 0 on
				// success and the coded error on failure.
				long callEndTime = System.currentTimeMillis();
				HikStat.onNetEvent(4820, iErrorCode, callStartTime, callEndTime);
			}
		}
	}

	/**
	 * HCCAS_RemoteFile关闭
	 */
	public void newDeviceStopPlay() {
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK newDeviceStopPlay");
		// The watchdog stops first so it cannot restart playback while the session closes. Sound
		// is stopped while the port is still open.
		stopCASReconnTimer();
		stopSound();
		closePlayer();
		closeCasConn();

		playBackStatus = STAT_STOP;
		mIsSoundOpen = true;
	}

	/**
	 * CasSDK回调函数
	 */
	@Override
	public void onDataCallBack(int iHandle, int iStreamID, int dataType, byte[] packetData,
			int packetLen) {
		if (mAbort) {
			return;
		}
		// Any callback type counts as activity and resets the watchdog.
		mCASReconn = 0;

		if (1 == dataType) {// 流头
			LogUtil.debugLog(TAG, "data head");

			closePlayer();

			mHikHeader = packetData;
			mHeaderLen = packetLen;
			openPlayer(packetData, packetLen);
		} else if (2 == dataType) {// 流数据
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "NET_DVR_STREAMDATA error mPlayPort: " + mPlayPort);
				return;
			}

			if (mPlaySDK == null) {
				LogUtil.errorLog(TAG, "error mPlaySDK == null");
				return;
			}

			// Same retry bound as the NetSDK path: up to 2000 tries 10 ms apart, about 20 s.
			int interval = 10;
			for (int j = 0; j < 2000; ++j) {
				if (mAbort) {// 输入数据失败后判断终止标记
					break;
				}
				if (mPlaySDK.inputData(mPlayPort, packetData, packetLen)) {
					break;
				}

				SystemClock.sleep(interval);
			}
			// Near the stop time, within 10 s of it, PLAY_FINISH is sent with arg2 1, and again on
			// each later packet in that window. An OSD time a day or more away from the stop time
			// is only logged. Example: stop 12:00:00 and OSD 11:59:52 leave 8 s, so playback
			// finishes.
			Calendar currentTime = getOSDTime();
			if ((null != currentTime)
					&& (currentTime.getTimeInMillis() + 10000 > playBackFile
							.getStopTime().getTimeInMillis())) {
				if (Math.abs(currentTime.getTimeInMillis()
						- playBackFile.getStopTime().getTimeInMillis()) < 24 * 60 * 60 * 1000) {
					sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH, 0, 1);
				} else {
					LogUtil.infoLog(TAG, "osdTime:" + currentTime);
					LogUtil.infoLog(TAG, "stopTime:" + playBackFile.getStopTime());
				}
			} else if (playBackType == 5 && null != currentTime) {
				// 云回放自动切换视频
				RemotePlayBackFile rpbFile = getNextPlayBackFile(currentTime, true);
				// Switches only to a file with a different index, and only when the current cloud
				// file's stop is within 5 s of currentTime. getNextPlayBackFile has already moved
				// currentTime 5 s ahead.
				if (null != rpbFile && null != rpbFile.getCloudFile()
						&& rpbFile.getIndex() != playBackFile.getIndex()) {
					Calendar oldFileStopTime = Utils.convert19Calender(playBackFile
							.getCloudFile().getStopTime());
					if ((currentTime != null)
							&& Math.abs(oldFileStopTime.getTimeInMillis()
									- currentTime.getTimeInMillis()) < 5000) {
						switchPlayBackFile(rpbFile);
					}
				}
			}
		} else if (dataType == 100) {
			// Passed to handlePlayEnd as 381100.
			handlePlayEnd(381000 + dataType);
		} else if (200 == dataType) {
			// For type 5, the next cloud file is the match from getNextPlayBackFile if there is
			// one. Otherwise it is the file at the next index, starting at its own start. Past the
			// last file, or when the match is a remote file, playback ends with 381200.
			if (playBackType == 5) {
				RemotePlayBackFile rpbFile = getNextPlayBackFile(getOSDTime(), true);
				if (null == rpbFile) {
					int iCurrIndex = playBackFile.getIndex();
					if (cloudFiles == null || cloudFiles.size() == 0
							|| iCurrIndex >= cloudFiles.size() - 1) {
						handlePlayEnd(381000 + dataType);
						return;
					}
					rpbFile = new RemotePlayBackFile();

					CloudFileEx nextCloudFile = cloudFiles.get(iCurrIndex + 1);

					rpbFile.setCloudFile(nextCloudFile);
					rpbFile.setIndex(iCurrIndex + 1);
					rpbFile.setStartTime(Utils.convert19Calender(nextCloudFile.getStartTime()));
					rpbFile.setStopTime(playBackFile.getStopTime());
				} else if (null == rpbFile.getCloudFile()) {
					handlePlayEnd(381000 + dataType);
					return;
				}
				// 切换到下一段云存储文件
				switchPlayBackFile(rpbFile);
			} else {
				handlePlayEnd(381000 + dataType);
			}
		}

		// Same recording steps as the NetSDK callback. Header and end packets also add their
		// length to the byte count.
		if (mIsRecord == 1) {
			if (-1 == mTransHandle) {
				if (!startSave(mHikHeader, mHeaderLen)) {
					sendMessage(RemotePlayBackMsg.MSG_START_RECORD_FAIL, 0, 0);
				}
			} else {
				if (!startSave(packetData, packetLen)) {
					sendMessage(RemotePlayBackMsg.MSG_START_RECORD_FAIL, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();

			mIsRecord = -1;
		}

		mStreamFlow += packetLen;
	}

	/**
	 * RtspClient的回调函数
	 */
	@Override
	public void onDataCallBack(int iEngineIndex, int iStreamType, byte[] bData, int iSize, int p1,
			int p2, int p3) {
		if (mAbort) {
			return;
		}
		// Type 1 is a header and reopens the player. Every other type is fed once through
		// feedStreamData.
		switch (iStreamType) {
		case 1:
			// 流头：重新打开播放器
			if (!processStreamHeader(bData, iSize)) {
				LogUtil.errorLog(TAG, "error:"
						+ (340000 + rtspClient.getLastError()));
			} else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}

			// The header is saved even if reopening failed, so recording and later reopening can
			// still use it.
			mHikHeader = bData;
			mHeaderLen = iSize;
			break;
		default:
			feedStreamData(bData, iSize);
			break;
		}

		// 需要录像
		if (mIsRecord == 1) {
			if (-1 == mTransHandle) {
				LogUtil.debugLog(TAG, "startSave");
				if (!startSave(mHikHeader, mHeaderLen)) {
					sendMessage(RemotePlayBackMsg.MSG_START_RECORD_FAIL, 0, 0);
				}
			} else {
				LogUtil.debugLog(TAG, "oldStartPlay startSave");
				if (!startSave(bData, iSize)) {
					sendMessage(RemotePlayBackMsg.MSG_START_RECORD_FAIL, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			LogUtil.debugLog(TAG, "stopSave");
			stopSave();

			mIsRecord = -1;
		}
		// Counts header packets too.
		mStreamFlow += iSize;
	}

	/**
	 * SDK回调类
	 */
	@Override
	public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp,
			int nType, int nReserved) {
		// Called for each displayed frame.
		if (!hasDisplayed) {
			sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, nWidth, nHeight);
			hasDisplayed = true;
			// Float division, so a zero width gives infinity or NaN instead of an exception. For
			// example, 1280x720 gives 0.5625.
			displayRatio = (float) nHeight / nWidth;

			// Records this playback type on the device info once the first frame is shown.
			mDeviceInfoEx.setPlayBackType(playBackType);
		} else {
			float ratio = (float) nHeight / nWidth;
			// Any change larger than 1e-7, such as 0.5625 to 576/704 ≈ 0.818, reports the new
			// size.
			if (Math.abs(ratio - displayRatio) > 0.0000001) {
				displayRatio = ratio;
				sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_RATIO_CHANGED, nWidth, nHeight);
			}
		}
	}

	@Override
	public void onMessageCallBack(int iEngineIndex, int iMsgID, int p1, int p2, int p3) {
		LogUtil.debugLog(TAG, "onMessageCallBack->opt:" + iMsgID + "|param1:" + p1 + "|param2:"
				+ p2 + "|param3:" + p3);
		if (mAbort) {
			return;
		}

		if (playBackStatus == STAT_STOP) {
			return;
		}

		if (iMsgID == 258) {
			// Reported as 340258.
			sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION, 340000 + iMsgID, 0);
		} else if (iMsgID == 256) {


			LogUtil.debugLog(TAG, "Rtsp->onMessageCallBack:" + iMsgID);

			// 1、关闭连接
			boolean isSoundOpen = isSoundOpen();
			closeRtspConn();
			// 2、找下一段文件
			RemotePlayBackFile rpbFile = getNextPlayBackFile(getOSDTime(), false);
			// With no match, the next remote file by index is used, starting at its own start.
			// Past the last file, or when the match is a cloud file, playback ends with 340256.
			if (null == rpbFile) {
				int iCurrIndex = playBackFile.getIndex();
				if (remoteFileInfos == null || remoteFileInfos.size() == 0
						|| iCurrIndex >= remoteFileInfos.size() - 1) {
					handlePlayEnd(340000 + iMsgID);
					return;
				}

				rpbFile = new RemotePlayBackFile();

				RemoteFileInfo currentFile = remoteFileInfos.get(iCurrIndex + 1);
				rpbFile.setRemoteFileInfo(currentFile);
				rpbFile.setStartTime(currentFile.getStartTime());
				rpbFile.setIndex(iCurrIndex + 1);
				rpbFile.setStopTime(playBackFile.getStopTime());
			} else {
				if (null == rpbFile.getRemoteFileInfo()) {
					handlePlayEnd(340000 + iMsgID);
					return;
				}
			}

			// 3、开始下一段回放
			playBackFile = rpbFile;
			// arg2 is 0 here, unlike the 1 used by the CAS end notices.
			if (playBackFile.getStartTime().getTimeInMillis() > playBackFile.getStopTime()
					.getTimeInMillis()) {
				sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH, 0, 0);
				return;
			}

			try {
				// A new engine is created for the next segment. Its header arrives in
				// onDataCallBack and reopens the player.
				startRtspPlayback();
				if (isSoundOpen) {
					openSound();
				}
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION, e.getErrorCode(), 0);
			}
		}
	}

	@Override
	public void onMessageCallBack(int engineIndex, int msgId, int p1, int errCode,
			int p2, int p3) {
		if (mAbort) {
			return;
		}
		if (playBackStatus == STAT_STOP) {
			return;
		}
		if (msgId == 30) {
			// Only errCodes 101 to 103 are reported, as 381101 to 381103; everything else is
			// ignored.
			if (errCode == 101 || errCode == 103 || errCode == 102) {
				sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION, 381000
						+ errCode, 0);
			}
		}
	}

	@Override
	public void onProgressNotifyCallBack(int iCASSession, int iExceptionType, byte[] bData) {
		// 不处理进度通知

	}

	/**
	 * 声音打开
	 * 
	 * @return boolean
	 */
	public boolean openSound() {
		if (-1 != mPlayPort && mPlaySDK != null) {
			// When sound is already marked on, playSound's result is ignored and true is returned;
			// otherwise the flag follows the result.
			if (mIsSoundOpen) {
				mPlaySDK.playSound(mPlayPort);
			} else {
				mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
			}
			return mIsSoundOpen;
		}
		return false;
	}

	/** PISA回放暂停 */
	public void pauseByPisa() throws PlaySDKException, HCNetSDKException {
		// Both pauses are tried before either failure is reported, so a player failure does not
		// skip the NetSDK call. The status becomes STAT_PAUSE when neither call failed, including
		// when neither was open.
		boolean bPlayRet = true;
		if (mPlayPort != -1 && mPlaySDK != null) {
			// Flag 1 pauses; the resume methods pass 0.
			bPlayRet = mPlaySDK.pause(mPlayPort, 1);
		}

		boolean bNetRet = true;
		if (mNetSDK != null && mNetSDKHandle != -1) {
			bNetRet = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle,
					3, null, 0, null);
		}

		if (!bPlayRet) {
			LogUtil.errorLog(TAG, "play sdk pause fail");
			throw new PlaySDKException("play sdk pause fail", 320000
					+ mPlaySDK.getLastError(mPlayPort));
		} else if (!bNetRet) {
			LogUtil.errorLog(TAG, "net sdk PlayBackControl fail");
			throw new HCNetSDKException("net sdk PlayBackControl fail",
					330000 + mNetSDK.NET_DVR_GetLastError());
		}

		{
			playBackStatus = STAT_PAUSE;
		}
	}

	/**
	 * RtspClient暂停播放
	 * 
	 * @throws RtspClientException
	 * @throws PlaySDKException
	 */
	public void pauseByRtspClient() throws RtspClientException, PlaySDKException {
		if (mPlayPort != -1 && mPlaySDK != null) {
			if (!mPlaySDK.pause(mPlayPort, 1)) {
				throw new PlaySDKException("play sdk pause fail", 320000
						+ mPlaySDK.getLastError(mPlayPort));
			}
		}

		// The player is already paused at this point, even when the engine is missing and the
		// method throws 340002.
		if (rtspClient != null && mRtspEngineIndex != -1) {
			if (!rtspClient.pause(mRtspEngineIndex)) {
				throw new RtspClientException("RtspClient startRtspProc failed!",
						340000 + rtspClient.getLastError());
			} else {
				playBackStatus = STAT_PAUSE;
			}
		} else {
			throw new RtspClientException("mRtspEngineHandle == null"
					+ " or mRtspEngineIndex is invalidate",
					340002);
		}
	}

	/**
	 * HCCAS_RemoteFile暂停播放
	 * 
	 * @throws CASClientSDKException
	 * @throws PlaySDKException
	 */
	public void pauseNewDevice() throws PlaySDKException, CASClientSDKException {
		if (null != mPlaySDK && -1 != mPlayPort) {
			boolean bResume = mPlaySDK.pause(mPlayPort, 1);
			if (!bResume) {
				throw new PlaySDKException("player call pause method fail",
						320000 + mPlaySDK.getLastError(mPlayPort));
			}
		}

		// Without a CAS session nothing further happens: no error is raised and the status does
		// not change.
		if (mSessionHandle != -1 && mCASClient != null) {
			if (!mCASClient.playbackPause(mSessionHandle)) {
				int errorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient pause fail:" + errorCode);
				throw new CASClientSDKException("mCASClient pause failed!", errorCode);
			} else {
				playBackStatus = STAT_PAUSE;
				LogUtil.debugLog(TAG, "mCASClient pause OK");
			}
		}
	}

	/** 开启云存储回放 */
	public void playCloudReplay(RemotePlayBackFile pbFile, DeviceInfoEx deviceInfoEx,
			int channelNo, List<CloudFileEx> cloudFiles,
			List<RemoteFileInfo> remoteFileInfos) throws CASClientSDKException,
			PlaySDKException, BaseException {
		this.mDeviceInfoEx = deviceInfoEx;
		this.mChannelNo = channelNo;
		this.cloudFiles = cloudFiles;
		this.remoteFileInfos = remoteFileInfos;
		playBackFile = pbFile;

		if (null == mCASClient) {
			throw new CASClientSDKException("net sdk eques null", 380001);
		}

		if (null == mPlaySDK) {
			throw new PlaySDKException("player sdk eques null", 320100);
		}

		// 通知加载对话框
		sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_START, 0, 0);

		mSessionID = LocalInfo.getInstance().getAccessToken();

		// ISP类型
		mISPType = AppManager.getInstance().getISPType();
		// This path reads the type again after the refresh; the value is not used further in this
		// method.
		if (mISPType == -1) {
			AppManager.getInstance().getNetworkISPInfo();
			mISPType = AppManager.getInstance().getISPType();
		}

		// 获取所有流服务器列表
		AppManager.getInstance().getAllStreamServer();

		if (mAbort) {
			return;
		}

		// 获取云存储流服务器
		ST_SERVER_INFO mStreamServerInfo = AppManager.getInstance().getCloudServer(
				playBackFile.getCloudFile().getCloudType());
		// The server comes from the list that getAllStreamServer fetched just before, chosen by
		// the cloud file's type.
		if (null == mStreamServerInfo || null == mStreamServerInfo.szServerIP) {
			throw new CASClientSDKException("mStreamServerInfo null", 380001);
		}
		LogUtil.debugLog("cloudplay", mStreamServerInfo.szServerIP + ":" + mStreamServerInfo.nServerPort);

		// The request fields are fixed except the time range, the camera written as
		// deviceId_channel, and a client session built from a constant prefix and the token.
		ST_CLOUDREPLAY_INFO mCloudReplayInfo = new ST_CLOUDREPLAY_INFO();
		// 文件类型
		mCloudReplayInfo.iFileType = 1;
		// 流类型
		mCloudReplayInfo.iStreamType = 0;
		mCloudReplayInfo.iPlayType = 1;
		// 云存储授权
		mCloudReplayInfo.szAuthorization = "";
		// 文件名
		mCloudReplayInfo.szFileID = "";
		// 偏移时间
		mCloudReplayInfo.szOffsetTime = "";
		// 取流的前置类型
		mCloudReplayInfo.iFrontType = 2;
		// 视频开始时间, 格式：yyyyMMddTHHmmssZ
		mCloudReplayInfo.szBeginTime = converTime(playBackFile.getStartTime());
		// 视频结束时间
		mCloudReplayInfo.szEndTime = converTime(playBackFile.getStopTime());
		// 设备ID_通道号
		mCloudReplayInfo.szCamera = mDeviceInfoEx.getDeviceID() + "_" + channelNo;
		// 客户端会话
		mCloudReplayInfo.szClientSession = "hik$shipin7#1#USK#" + mSessionID;

		// 客户端会话含访问令牌，不写入日志
		LogUtil.debugLog("cloudplay", mCloudReplayInfo.szBeginTime + "  "
				+ mCloudReplayInfo.szEndTime + "  " + mCloudReplayInfo.szCamera);

		if (mAbort) {
			return;
		}

		// 创建CAS会话
		mSessionHandle = mCASClient.createSession(this);
		if (-1 == mSessionHandle) {
			throw new CASClientSDKException("create cas session fail:", 380000
					+ mCASClient.getLastError());
		}

		// No retry and no watchdog here. Data arrives in the CAS onDataCallBack, which switches
		// cloud files as the OSD time moves on.
		if (!mCASClient.cloudReplayStart(mSessionHandle, mStreamServerInfo, mCloudReplayInfo)) {
			throw new CASClientSDKException("remote_ play fail:", 380000
					+ mCASClient.getLastError());
		}
		playBackStatus = STAT_PLAY;
	}

	/** 重置流量 */
	public void resetStreamFlow() {
		mStreamFlow = 0;
	}

	/** 恢复播放器播放 */
	public void resume() throws PlaySDKException, HCNetSDKException {
		if (null != mPlaySDK && (-1 != mPlayPort)) {
			boolean bResume = mPlaySDK.pause(mPlayPort, 0);
			if (!bResume) {
				throw new PlaySDKException("player call pause method fail",
						320000 + mPlaySDK.getLastError(mPlayPort));
			}
		}

		// STAT_PLAY is set only in the NetSDK branch, so resuming without a NetSDK handle leaves
		// the status unchanged.
		if (mNetSDK != null && mNetSDKHandle != -1) {
			boolean bNetResume = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle,
					4, null, 0, null);
			if (!bNetResume) {
				LogUtil.errorLog(TAG, "net sdk PlayBackControl fail");
				throw new HCNetSDKException("net sdk PlayBackControl fail",
						330000 + mNetSDK.NET_DVR_GetLastError());
			}
			playBackStatus = STAT_PLAY;
		}
	}

	/**
	 * RtspClient恢复播放
	 * 
	 * @throws PlaySDKException
	 * @throws RtspClientException
	 */
	public void resumeByRtspClient() throws PlaySDKException, RtspClientException {
		if (null != mPlaySDK && (-1 != mPlayPort)) {
			boolean bResume = mPlaySDK.pause(mPlayPort, 0);
			if (!bResume) {
				throw new PlaySDKException("player call pause method fail",
						320000 + mPlaySDK.getLastError(mPlayPort));
			}
		}

		// A missing engine throws 340002 after the player has already resumed.
		if (rtspClient != null && mRtspEngineIndex != -1) {
			if (!rtspClient.resume(mRtspEngineIndex)) {
				throw new RtspClientException("mRtspEngineHandle startRtspProc fail. error:",
						340000 + rtspClient.getLastError());
			} else {
				playBackStatus = STAT_PLAY;
			}
		} else {
			throw new RtspClientException("mRtspEngineHandle == null"
					+ " or mRtspEngineIndex is invalidate",
					340002);
		}
	}

	/**
	 * HCCAS_RemoteFile恢复播放
	 * 
	 * @throws PlaySDKException
	 * @throws RtspClientException
	 */
	public void resumeNewDevice() throws PlaySDKException, RtspClientException {
		if (null != mPlaySDK && (-1 != mPlayPort)) {
			boolean bResume = mPlaySDK.pause(mPlayPort, 0);
			if (!bResume) {
				throw new PlaySDKException("player call pause method fail",
						320000 + mPlaySDK.getLastError(mPlayPort));
			}
		}

		if (mSessionHandle != -1 && mCASClient != null) {
			if (mCASClient.playbackResume(mSessionHandle)) {
				playBackStatus = STAT_PLAY;
				LogUtil.debugLog(TAG, "mCASClient resume OK");
			} else {
				// A CAS resume failure is only logged and does not throw, while pauseNewDevice
				// throws on the same kind of failure.
				int errorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient resume fail:" + errorCode);
			}
		}
	}

	/** 设置终止标记 */
	public void setAbort() {
		// Cannot be undone in this class. Start loops and callbacks return at their next check.
		mAbort = true;
	}

	/** 设置消息接口 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** 设置播放类型 */
	public void setPlayBackType(int type) {
		playBackType = type;
	}

	/** 设置播放表面 */
	public void setPlaySurface(SurfaceHolder holder) {
		// With a port open the window changes at once; otherwise the next openPlayer uses the
		// stored holder.
		if ((mPlayPort != -1) && (mPlaySDK != null)) {
			mPlaySDK.setVideoWindow(mPlayPort, 0, holder);
		}
		mPlaySurface = holder;
	}

	/** 开始播放 */
	public void startPlay(RemotePlayBackFile file, int loginID, int channelNo, DeviceInfoEx infoEx,
			DeviceInfoEx subordinateDeviceInfoEx) throws PlaySDKException, HCNetSDKException {
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK startPlay");
		mDeviceInfoEx = infoEx;
		subDeviceInfoEx = subordinateDeviceInfoEx;
		// The channel is used only as an argument here and is not stored in mChannelNo.
		playBackFile = file;

		if (null == mPlaySDK) {
			throw new PlaySDKException("player sdk eques null", 320100);
		}

		if (null == mNetSDK) {
			throw new HCNetSDKException("net sdk eques null", 330003);
		}

		if (mAbort) {
			return;
		}

		// 通知加载对话框
		sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_START, 0, 0);

		NET_DVR_TIME netDvrStartTime = toNetDvrTime(playBackFile.getStartTime());
		NET_DVR_TIME netDvrEndTime = toNetDvrTime(playBackFile.getStopTime());
		mNetSDKHandle = mNetSDK.NET_DVR_PlayBackByTime(loginID, channelNo, netDvrStartTime,
				netDvrEndTime);
		if (-1 == mNetSDKHandle) {
			int errorCode = 0;
			errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();

			// Only these codes are retried: up to three more calls one second apart, ending early
			// on success or abort. Any other code fails at once.
			switch (errorCode) {
			case 330007:
			case 330024:
			case 330008:
			case 330009:
			case 330010:
				// 重试3次，每次间隔1秒
				int count = 0;
				while (-1 == mNetSDKHandle && !mAbort && count < 3) {
					count++;
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						mNetSDKHandle = mNetSDK.NET_DVR_PlayBackByTime(loginID, channelNo,
								netDvrStartTime, netDvrEndTime);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// The exception carries the error of the last call made.
		if (-1 == mNetSDKHandle) {
			throw new HCNetSDKException("play back error", 330000
					+ mNetSDK.NET_DVR_GetLastError());
		}

		if (mAbort) {
			return;
		}

		// 设置回调函数
		mNetSDK.NET_DVR_SetPlayDataCallBack(mNetSDKHandle, this);
		// Control code 1 starts the stream. The data callback was registered just before, so the
		// first header reaches fPlayDataCallBack.
		boolean bStartPlayBackRet = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle,
				1, null, 0, null);
		if (!bStartPlayBackRet) {
			int errorCode = 0;
			errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();

			switch (errorCode) {
			case 330007:
			case 330024:
			case 330008:
			case 330009:
			case 330010:
				// 重试3次，每次间隔1秒
				int count = 0;
				while (!bStartPlayBackRet && !mAbort && count < 3) {
					count++;
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						bStartPlayBackRet = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle,
								1, null, 0, null);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// On final failure the handle is stopped and cleared before the method throws.
		if (!bStartPlayBackRet) {
			mNetSDK.NET_DVR_StopPlayBack(mNetSDKHandle);
			mNetSDKHandle = -1;
			throw new HCNetSDKException("play back error", 330000
					+ mNetSDK.NET_DVR_GetLastError());
		}

		playBackStatus = STAT_PLAY;
	}

	/**
	 * RtspClient播放
	 * 
	 * @throws RtspClientException
	 * @throws BaseException
	 * @throws CASClientSDKException
	 */
	public void startPlayByRtspClient(RemotePlayBackFile file, DeviceInfoEx infoEx, int channelNo,
			DeviceInfoEx subordinateDeviceInfoEx, List<RemoteFileInfo> remoteFileInfos,
			List<CloudFileEx> cloudFiles) throws RtspClientException, BaseException,
			CASClientSDKException {
		// The lists are kept for onMessageCallBack, which picks the next remote file when a
		// segment ends.
		mDeviceInfoEx = infoEx;
		subDeviceInfoEx = subordinateDeviceInfoEx;
		playBackFile = file;
		mChannelNo = channelNo;
		this.remoteFileInfos = remoteFileInfos;
		this.cloudFiles = cloudFiles;

		sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_START, 0, 0);

		startRtspPlayback();
	}

	/**
	 * 开始录像：先抓拍一张图片，再标记录像
	 * 
	 * @throws PlaySDKException
	 * @throws HCNetSDKException
	 * @throws InnerException
	 */
	public void startRecord(String strRecordPath, String strPicName, Resources rs, int iFrameSize)
			throws InnerException, HCNetSDKException, PlaySDKException {
		// The cover picture is taken first; if that throws, recording is not flagged. The data
		// callbacks create the converter on their next packet.
		capturePictrue(null, strPicName, rs, iFrameSize);
		mIsRecord = 1;
		mRecordFilePath = strRecordPath;
	}

	/** 开始转换 */
	public boolean startSave(byte[] mBuffer, int iBufferSize) {
		// The first call, with no converter, creates one from the buffer as the header with mode
		// 2. It then sets the same key openPlayer would and starts writing to mRecordFilePath.
		// Later calls append through inputData.
		if (-1 == mTransHandle) {
			mTransHandle = mStreamConvert.Create(mBuffer, iBufferSize, 2);
			if (-1 == mTransHandle) {
				LogUtil.debugLog(TAG, "StreamConvert Create failed!");
				return false;
			}

			// 设置解码密码
			if (playBackType == 5) {
				String playBackFileCheckSum = playBackFile.getCloudFile().getKeyChecksum();
				if (!TextUtils.isEmpty(playBackFileCheckSum)) {
					String pwd = mDeviceInfoEx.getPassword();
					String pwdMD5x2 = MD5Util.getMD5String(MD5Util.getMD5String(pwd));
					String safePwd = mDeviceInfoEx.getCloudSafeModePasswd();
					String safePwdMD5x2 = MD5Util.getMD5String(MD5Util.getMD5String(safePwd));
					if (!TextUtils.isEmpty(pwd)
							&& pwdMD5x2.equalsIgnoreCase(playBackFileCheckSum)) {
						int keyLen1 = pwd.getBytes().length;
						byte[] byteKey = pwd.getBytes();
						if (!mStreamConvert.SetSecretKey(mTransHandle, 1, byteKey,
								keyLen1 * 8)) {
							if (!mStreamConvert.Release(mTransHandle)) {
								LogUtil.debugLog(TAG, "StreamConvert Release fail");
							}

							mTransHandle = -1;
							return false;
						}
					} else if (!TextUtils.isEmpty(safePwd)
							&& safePwdMD5x2.equalsIgnoreCase(playBackFileCheckSum)) {
						int keyLen2 = safePwd.getBytes().length;
						byte[] byteKey2 = safePwd.getBytes();
						if (!mStreamConvert.SetSecretKey(mTransHandle, 1, byteKey2,
								keyLen2 * 8)) {
							if (!mStreamConvert.Release(mTransHandle)) {
								LogUtil.debugLog(TAG, "StreamConvert Release fail");
							}

							mTransHandle = -1;
							return false;
						}
					} else {
						// When the checksum matches no password, the error is reported and the
						// converter still starts, without a key.
						sendMessage(RemotePlayBackMsg.MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR, 0, 0);
					}
				}

			} else {
				// 前端设备密码解密
				if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
					int keyLen1 = mDeviceInfoEx.getPassword().getBytes().length;
					byte[] key1 = mDeviceInfoEx.getPassword().getBytes();

					if (!mStreamConvert.SetSecretKey(mTransHandle,
							mDeviceInfoEx.getIsEncrypt(), key1, keyLen1 * 8)) {
						if (!mStreamConvert.Release(mTransHandle)) {
							LogUtil.debugLog(TAG, "StreamConvert Release fail");
						}

						mTransHandle = -1;
						return false;
					}
				}
				// When both devices are encrypted, the sub-device key is set after the device key.
				if (subDeviceInfoEx != null && subDeviceInfoEx.getIsEncrypt() == 1
						&& subDeviceInfoEx.getPassword() != null) {
					int keyLen = subDeviceInfoEx.getPassword().getBytes().length;
					byte[] key2 = subDeviceInfoEx.getPassword().getBytes();
					if (!mStreamConvert.SetSecretKey(mTransHandle,
							subDeviceInfoEx.getIsEncrypt(), key2, keyLen * 8)) {
						if (!mStreamConvert.Release(mTransHandle)) {
							LogUtil.debugLog(TAG, "msubordinateDeviceInfoEx StreamConvert Release fail");
						}

						mTransHandle = -1;
						return false;
					}
				}
			}

			// 启动转换
			if (!mStreamConvert.Start(mTransHandle, null, mRecordFilePath)) {
				// A failure releases the converter and resets the handle, so while mIsRecord stays
				// 1 the next packet tries again.
				if (!mStreamConvert.Release(mTransHandle)) {
					LogUtil.debugLog(TAG, "StreamConvert Release fail");
				}

				mTransHandle = -1;
				LogUtil.debugLog(TAG, "StreamConvert start failed");
				return false;
			}
		} else {
			return inputData(mBuffer, iBufferSize);
		}

		return true;
	}

	/**
	 * NetSDK回放停止
	 */
	public void stopPlay() {
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK stopPlay");

		// Sound first, while the port is still open, then the player, then the NetSDK handle.
		stopSound();
		closePlayer();
		stopNetSdkPlayBack();

		playBackStatus = STAT_STOP;
		mIsSoundOpen = true;
	}

	/**
	 * 关闭RtspClient
	 */
	public void stopPlayByRtspClient() {
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>>>stoplayByRtspClient");

		stopSound();
		closePlayer();
		// Same order as stopPlay, with the RTSP engine closed last.
		closeRtspConn();

		playBackStatus = STAT_STOP;
		mIsSoundOpen = true;
	}

	/** 停止录屏 */
	public void stopRecord() {
		LogUtil.debugLog(TAG, "play back stopRecord");
		// Only flags the stop; the next data callback stops and releases the converter on its own
		// thread.
		mIsRecord = 0;
	}

	/**
	 * 声音关闭
	 */
	public void stopSound() {
		if (-1 != mPlayPort && mPlaySDK != null) {
			if (mIsSoundOpen) {
				// On failure the flag stays true and the coded error is logged.
				if (mPlaySDK.stopSound()) {
					mIsSoundOpen = false;
				} else {
					LogUtil.debugLog("stopSound", "error" + (320000
							+ mPlaySDK.getLastError(mPlayPort)));
					return;
				}
			}
		}
	}
}
