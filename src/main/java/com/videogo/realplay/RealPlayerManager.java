/*
 * Plays one camera's live stream through a single RealPlayer and picks how the stream is fetched.
 * setCameraInfo looks up the camera's device first. startPlay or newDeviceStartPlay then chooses
 * PSIA, P2P or RTSP, either from the device's fixed play type or from its LAN, UPnP or login
 * state, and falls back to RTSP when a P2P or PSIA start throws the client exception it catches.
 * The chosen type is stored in the RealPlayer, and the stop methods read it back to pick the
 * matching stop call. Capture and record create their files before handing them to the player;
 * setStreamFlow adds the player's byte counter to the counters kept in LocalInfo.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dalsabex.stunclient.StunClient;
import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class RealPlayerManager {
	private static final String TAG = "RealPlayerManager";
	/**
	 * Quality levels passed to setVedioMode; getVideoLevel returns 0, the same value as
	 * VIDEO_LEVEL_FLUNET, when no camera is set.
	 */
	public static final int VIDEO_LEVEL_FLUNET = 0;// 流畅
	public static final int VIDEO_LEVEL_BALANCED = 1;// 均衡
	public static final int VIDEO_LEVEL_HD = 2;// 高清

	/**
	 * Codes stored in the RealPlayer with setRealPlayType. A device play type of 0 means "choose
	 * here"; any nonzero device value is stored and used as one of these codes.
	 */
	public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;// 内网PSIA
	public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
	public static final int VIDEO_PLAY_TYPE_P2P = 2;
	public static final int VIDEO_PLAY_TYPE_RTSP = 3;

	/**
	 * Set together by setCameraInfo. startPlay, newDeviceStartPlay, getType and the capture and
	 * record paths dereference mDeviceInfoEx without a check, so a camera whose device lookup
	 * succeeded must be set first.
	 */
	private CameraInfoEx mCameraInfoEx = null;
	private DeviceInfoEx mDeviceInfoEx;
	private Context mContext;
	/**
	 * Written only by startPlay; newDeviceStartPlay leaves it unchanged.
	 */
	private int mPlayMode; // 0 type chosen automatically, 1 type given by the device
	private RealPlayer mRealPlayer;
	private AppManager mAppManager;
	/**
	 * Volatile so that a stop set by setStopStatus on another thread is seen by a start already
	 * running.
	 */
	private volatile boolean mStopStatus;
	private Handler mHandler;
	/**
	 * Only stored and returned through the stage accessors; it starts at STOP_STAGE and this class
	 * never moves it on its own.
	 */
	private RealPlayerHelper.PlayStage playStage;
	private int gsmSignalStrength;
	private StunClient stunClient;

	/**
	 * After construction mRealPlayer is never null, which every delegating method below relies on;
	 * the STUN client comes from the AppManager singleton.
	 */
	public RealPlayerManager(Context context) {
		this.mRealPlayer = null;
		this.mAppManager = null;
		this.mDeviceInfoEx = null;
		this.mContext = null;
		this.mPlayMode = 0;
		this.mStopStatus = false;
		this.mHandler = null;
		this.playStage = RealPlayerHelper.PlayStage.STOP_STAGE;
		this.gsmSignalStrength = 0;
		this.stunClient = null;

		this.mContext = context;
		this.mAppManager = AppManager.getInstance();

		this.stunClient = mAppManager.getStunClientInstance();
		this.mRealPlayer = new RealPlayer(this.mContext);
	}

	/**
	 * Stores its choice in the RealPlayer, and callers read it back with getRealPlayType straight
	 * after the call. The two network types are read only for logging in the active case.
	 */
	private void chooseRealPlayType() {
		int deviceNet = this.mDeviceInfoEx.getNetType();
		int clientNet = this.mAppManager.getNetType();
		LogUtil.debugLog(TAG, "netType(设备) = " + deviceNet);
		LogUtil.debugLog(TAG, "mNetType(网段) = " + clientNet);

		// the identify result is fixed at 0, so RTSP is always chosen
		int identify = 0;
		switch (identify) {
		case 0:
			this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
			break;
		case 1:
			// Same-type pairs give RTSP: device 6 with client 6 selects RTSP, while device 6 with
			// client 4 selects P2P.
			if (((deviceNet == 4) && (clientNet == 4))
					|| ((deviceNet == 6) && (clientNet == 6))
					|| ((deviceNet == 7) && (clientNet == 7))
					|| ((deviceNet == 8) && (clientNet == 8)))
				this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
			else
				this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
			break;
		default:
			this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
		}
	}

	/**
	 * Builds a base path from subPath, the camera ID and the device ID, derives the thumbnail path
	 * from it, creates both files and has the player write the picture. It returns the picture
	 * path. A null subPath or no camera gives the "obj == null" error, and an empty subPath gives
	 * the separate root path error.
	 */
	public String capturePicture(String subPath, Resources r, int supportSysVer)
			throws InnerException, PlaySDKException {
		if ((subPath != null) && (this.mCameraInfoEx != null)) {
			if (subPath.equalsIgnoreCase(""))
				throw new InnerException("root path error", 400002);

			String filePath = null;
			try {
				filePath = GenerateFilePath.generateFilePath(subPath,
						this.mCameraInfoEx.getCameraID(),
						this.mDeviceInfoEx.getDeviceID());
			} catch (IOException e1) {
				throw new InnerException("IOException generate file path fail"
						+ e1.getLocalizedMessage());
			}
			if (filePath == null)
				throw new InnerException("generate file path == null", 400001);

			String thumbnailPath = GenerateFilePath
					.generateThumbnailPath(filePath);
			if (thumbnailPath == null) {
				throw new InnerException("generate thumbnail file path == null",
						400001);
			}
			// The suffixes are added only after the thumbnail path is derived, so
			// generateThumbnailPath sees the base path without an extension.
			filePath = filePath + ".jpg";
			thumbnailPath = thumbnailPath + ".jpg";

			// Existing files are reused. If either creation fails, both files are deleted and the
			// call throws before the player is touched.
			boolean isCreateFile = true;

			File pictureFile = new File(filePath);
			if (!pictureFile.exists()) {
				try {
					pictureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					isCreateFile = false;
				}
			}
			File thumbnailFile = new File(thumbnailPath);
			if (!thumbnailFile.exists()) {
				try {
					thumbnailFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					isCreateFile = false;
				}
			}

			if (!isCreateFile) {
				if (!pictureFile.delete()) {
					LogUtil.errorLog(TAG, "pictureFile.delete fail");
				}
				if (!thumbnailFile.delete()) {
					LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
				}
				throw new InnerException("IOException creat file fail");
			}
			// On a player failure both files are deleted so no empty image files remain, then the
			// same exception is rethrown to the caller.
			try {
				this.mRealPlayer.capturePictrue(filePath, thumbnailPath, r,
						supportSysVer);
			} catch (PlaySDKException e) {
				if (!pictureFile.delete()) {
					LogUtil.errorLog(TAG, "pictureFile.delete fail");
				}
				if (!thumbnailFile.delete()) {
					LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
				}
				throw e;
			} catch (InnerException e) {
				if (!pictureFile.delete()) {
					LogUtil.errorLog(TAG, "pictureFile.delete fail");
				}
				if (!thumbnailFile.delete()) {
					LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
				}
				throw e;
			}
			return filePath;
		}

		throw new InnerException("obj == null", 400001);
	}

	public void closeSound() {
		this.mRealPlayer.stopSound();
	}

	public int f1GetLight() throws CASClientSDKException {
		return this.mRealPlayer.f1GetLight();
	}

	/**
	 * The channel number comes from the current camera, so a non-null camera must have been set.
	 */
	public void f1SetLight(int nValue) throws CASClientSDKException {
		this.mRealPlayer.f1SetLight(this.mCameraInfoEx.getChannelNo(), nValue);
	}

	public CameraInfoEx getCameraInfoEx() {
		return this.mCameraInfoEx;
	}

	/**
	 * Returns an empty string when no camera is set instead of throwing.
	 */
	public String getCapability() {
		if (this.mCameraInfoEx != null) {
			return this.mCameraInfoEx.getCapability();
		}
		return "";
	}

	public DeviceInfoEx getDeviceInfoEx() {
		return this.mDeviceInfoEx;
	}

	public Handler getHandler() {
		return this.mHandler;
	}

	public Calendar getOSDTime() {
		return this.mRealPlayer.getOSDTime();
	}

	public SurfaceHolder getPlaySurface() {
		return this.mRealPlayer.getPlaySurface();
	}

	public RealPlayerHelper.PlayStage getRealPlayStage() {
		return this.playStage;
	}

	public int getRealPlayType() {
		return this.mRealPlayer.getRealPlayType();
	}

	public int getStatus() {
		return this.mRealPlayer.getStatus();
	}

	public boolean getStopStatus() {
		return this.mStopStatus;
	}

	public long getStreamFlow() {
		return this.mRealPlayer.getStreamFlow();
	}

	/**
	 * With no device set, 0 is returned for both PTZ and talk support.
	 */
	public int getSupportPtz() {
		if (this.mDeviceInfoEx != null)
			return this.mDeviceInfoEx.getSupportPtz();
		return 0;
	}

	public int getSupportTalk() {
		if (this.mDeviceInfoEx != null)
			return this.mDeviceInfoEx.getSupportTalk();
		return 0;
	}

	/**
	 * Builds a diagnostic line: the client and device network types joined by "|", a transport
	 * label, and the player's mSpendTime. The label depends on isSupportV17; for example, type 2
	 * gives "CAS->P2P" on such devices and "P2P" otherwise. Types 1 and 4 share one label, and any
	 * other type leaves the label empty.
	 */
	public String getType() {
		String ret = "";
		int realPlayType = this.mRealPlayer.getRealPlayType();
		if (this.mDeviceInfoEx.isSupportV17()) {
			switch (realPlayType) {
			case VIDEO_PLAY_TYPE_PISA_INSIDE:
			case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
				ret = "CAS->PIAS";
				break;
			case VIDEO_PLAY_TYPE_P2P:
				ret = "CAS->P2P";
				break;
			case VIDEO_PLAY_TYPE_RTSP:
				ret = "RTSP";
			}
		} else
			switch (realPlayType) {
			case VIDEO_PLAY_TYPE_PISA_INSIDE:
			case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
				ret = "PSIA";
				break;
			case VIDEO_PLAY_TYPE_P2P:
				ret = "P2P";
				break;
			case VIDEO_PLAY_TYPE_RTSP:
				ret = "RTSP";
			}
		return "客户端和设备网络类型：" + this.mAppManager.getNetType() + "|"
				+ this.mDeviceInfoEx.getNetType() + " 取流方式：" + ret
				+ " 调用接口耗时：" + this.mRealPlayer.mSpendTime;
	}

	public int getVideoLevel() {
		if (this.mCameraInfoEx != null) {
			return this.mCameraInfoEx.getVideoLevel();
		}
		return 0;
	}

	public boolean isSoundOpen() {
		return this.mRealPlayer.isSoundOpen();
	}

	/**
	 * Returns false if a stop was requested before a transport was chosen, and throws if no camera
	 * is set. A device play type of 0 tries PSIA inside when the device is in the LAN, PSIA
	 * outside when it supports UPnP, and chooseRealPlayType otherwise. A nonzero type is used
	 * directly. Every PSIA or P2P attempt goes through newDeviceStartPlay; only
	 * CASClientSDKException triggers the RTSP fallback, and other exceptions reach the caller.
	 */
	public boolean newDeviceStartPlay() throws HCNetSDKException,
			PlaySDKException, RtspClientException, InnerException,
			CASClientSDKException, BaseException {
		if (this.mStopStatus)
			return false;
		if (this.mCameraInfoEx != null) {
			// Stream type 0 maps to 1; any other value, such as 3, maps to 2.
			int cameraStreamType = 1;
			if (this.mCameraInfoEx.getStreamType() != 0) {
				cameraStreamType = 2;
			}

			int newRealPlayType = this.mDeviceInfoEx.getRealPlayType();
			if (this.mStopStatus)
				return false;
			if (newRealPlayType == 0) {
				boolean InSameSubnet = this.mDeviceInfoEx.getInLan() == 1;
				if (this.mStopStatus)
					return false;
				if (InSameSubnet) {

					try {
						LogUtil.debugLog(TAG, "By PSIA get stream...");
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
						this.mRealPlayer.newDeviceStartPlay(
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType, this.mDeviceInfoEx);
					} catch (CASClientSDKException e) {
						// The partial session is stopped before RTSP starts, so the two clients do
						// not both hold a stream.
						this.mRealPlayer.newDeviceStopPlay();
						LogUtil.debugLog(TAG, "By RTSP get stream...");
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
						this.mRealPlayer.startPlayByRtspClient(
								this.mDeviceInfoEx,
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType);
					}
				} else {
					boolean supportUPnP = this.mDeviceInfoEx.getUpnp() == 1;
					if (supportUPnP) {
						try {
							LogUtil.debugLog(TAG, "By PSIA get stream...");
							this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
							this.mRealPlayer.newDeviceStartPlay(
									this.mCameraInfoEx.getChannelNo(),
									cameraStreamType, this.mDeviceInfoEx);
						} catch (CASClientSDKException e) {
							this.mRealPlayer.newDeviceStopPlay();
							LogUtil.debugLog(TAG, "By RTSP get stream...");
							this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
							this.mRealPlayer.startPlayByRtspClient(
									this.mDeviceInfoEx,
									this.mCameraInfoEx.getChannelNo(),
									cameraStreamType);
						}
					} else {
						chooseRealPlayType();
						// Reads back what chooseRealPlayType stored. A type other than RTSP or P2P
						// starts nothing, yet the method still returns true.
						switch (this.mRealPlayer.getRealPlayType()) {
						default:
							break;
						case VIDEO_PLAY_TYPE_RTSP:
							LogUtil.debugLog(TAG, "By RTSP get stream...");
							this.mRealPlayer.startPlayByRtspClient(
									this.mDeviceInfoEx,
									this.mCameraInfoEx.getChannelNo(),
									cameraStreamType);
							break;
						case VIDEO_PLAY_TYPE_P2P:
							try {
								LogUtil.debugLog(TAG, "By P2P get stream...");
								this.mRealPlayer
										.newDeviceStartPlay(
												this.mCameraInfoEx.getChannelNo(),
												cameraStreamType,
												this.mDeviceInfoEx);
							} catch (CASClientSDKException e) {
								this.mRealPlayer.newDeviceStopPlay();
								LogUtil.debugLog(TAG, "By RTSP get stream...");
								this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
								this.mRealPlayer.startPlayByRtspClient(
										this.mDeviceInfoEx,
										this.mCameraInfoEx.getChannelNo(),
										cameraStreamType);
							}
						}
					}
				}
			} else {
				// Stored before the switch, so an unknown nonzero type stays in the player with no
				// stream started; a later newDeviceStopPlay then does nothing for it.
				this.mRealPlayer.setRealPlayType(newRealPlayType);
				switch (newRealPlayType) {
				default:
					break;
				case VIDEO_PLAY_TYPE_RTSP:
					LogUtil.debugLog(TAG, "By RTSP get stream...");
					this.mRealPlayer.startPlayByRtspClient(this.mDeviceInfoEx,
							this.mCameraInfoEx.getChannelNo(), cameraStreamType);
					break;
				case VIDEO_PLAY_TYPE_P2P:
					try {
						LogUtil.debugLog(TAG, "By P2P get stream...");
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
						this.mRealPlayer.newDeviceStartPlay(
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType, this.mDeviceInfoEx);
					} catch (CASClientSDKException e) {
						LogUtil.debugLog(TAG, "By RTSP get stream...");
						this.mRealPlayer.newDeviceStopPlay();
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
						this.mRealPlayer.startPlayByRtspClient(
								this.mDeviceInfoEx,
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType);
					}
					break;
				case VIDEO_PLAY_TYPE_PISA_INSIDE:
				case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
					try {
						LogUtil.debugLog(TAG, "By PSIA get stream...");
						this.mRealPlayer.setRealPlayType(newRealPlayType);
						this.mRealPlayer.newDeviceStartPlay(
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType, this.mDeviceInfoEx);
					} catch (CASClientSDKException e) {
						this.mRealPlayer.newDeviceStopPlay();
						LogUtil.debugLog(TAG, "By RTSP get stream...");
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
						this.mRealPlayer.startPlayByRtspClient(
								this.mDeviceInfoEx,
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType);
					}
				}
			}
		} else {
			throw new InnerException("input param eques null", 400002);
		}
		// True means a start path ran without an uncaught exception, not that a stream was opened.
		return true;
	}

	/**
	 * The stop call is chosen from the type stored in the player: P2P and both PSIA types share
	 * newDeviceStopPlay, RTSP uses the RTSP stop, and other values do nothing. Unlike stopPlay, it
	 * does not log the device out.
	 */
	public void newDeviceStopPlay(CameraInfo cameraInfo)
			throws NullPointerException, HCNetSDKException, InnerException {
		LogUtil.debugLog(TAG, "newDeviceStopPlay");
		int realPlayType = this.mRealPlayer.getRealPlayType();
		switch (realPlayType) {
		default:
			break;
		case VIDEO_PLAY_TYPE_P2P:
		case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
		case VIDEO_PLAY_TYPE_PISA_INSIDE:
			this.mRealPlayer.newDeviceStopPlay();
			break;
		case VIDEO_PLAY_TYPE_RTSP:
			LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
			this.mRealPlayer.stopPlayByRtspClient();
		}
	}

	public boolean openSound() {
		return this.mRealPlayer.openSound();
	}

	public void resetStreamFlow() {
		this.mRealPlayer.resetStreamFlow();
	}

	/**
	 * Device info is looked up from the camera's device ID. A null camera leaves the previous
	 * device info in place; a failed lookup clears it. The camera is always forwarded to the
	 * player, null included.
	 */
	public void setCameraInfo(CameraInfoEx cameraInfoEx) {
		// Assigned before the lookup, so a failed lookup leaves the new camera paired with a null
		// device.
		this.mCameraInfoEx = cameraInfoEx;
		if (this.mCameraInfoEx != null) {
			try {
				this.mDeviceInfoEx = DeviceManager.getInstance()
						.getDeviceInfoExById(this.mCameraInfoEx.getDeviceID());
			} catch (InnerException e) {
				e.printStackTrace();
				this.mDeviceInfoEx = null;
			}
		}

		this.mRealPlayer.setCameraInfo(cameraInfoEx);
	}

	public void setGsmSignalStrength(int strength) {
		this.gsmSignalStrength = strength;
	}

	/**
	 * The player gets the same handler, so its messages reach the handler returned by getHandler.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
		this.mRealPlayer.setHandler(this.mHandler);
	}

	public void setPlaySurface(SurfaceHolder playSurface) {
		this.mRealPlayer.setPlaySurface(playSurface);
	}

	public void setRealPlayStage(RealPlayerHelper.PlayStage playStage) {
		this.playStage = playStage;
	}

	/**
	 * The flag is copied into the player so both this class's start checks and the player see the
	 * same stop request.
	 */
	public void setStopStatus(boolean status) {
		this.mStopStatus = status;
		this.mRealPlayer.setStopStatus(this.mStopStatus);
	}

	/**
	 * Takes the player's byte count since the last reset and adds it to the total; the
	 * current-flow value is replaced by it. The stored date string must have at least six
	 * characters, or substring throws.
	 */
	public void setStreamFlow() {
		LocalInfo localInfo = LocalInfo.getInstance();

		long flow = getStreamFlow();
		String lastDay = localInfo.getDate();

		Calendar now = Calendar.getInstance();
		// Eight-digit year, month and day string built from Calendar's YEAR, MONTH (as Calendar
		// reports it) and DAY_OF_MONTH fields, in the same form as the stored date it is compared
		// with.
		String curDay = String.format("%04d%02d%02d",
				new Object[] { Integer.valueOf(now.get(1)),
						Integer.valueOf(now.get(2)),
						Integer.valueOf(now.get(5)) });

		long total = flow + localInfo.getTotleFlow();
		localInfo.setTotleFlow(total);

		long curflow = flow;
		localInfo.setCurFlow(curflow);

		// The first six characters are year and month. If the stored date matches those but
		// differs in the last two, the month counter grows by flow while the day counter below
		// restarts at flow.
		if (lastDay.substring(0, 6).equalsIgnoreCase(curDay.substring(0, 6))) {
			long monthFlow = flow + localInfo.getMonthFlow();
			localInfo.setMonthFlow(monthFlow);
		} else {
			long monthFlow = flow;
			localInfo.setMonthFlow(monthFlow);
		}
		if (lastDay.equalsIgnoreCase(curDay)) {
			long todayFlow = flow + localInfo.getTodayFlow();
			localInfo.setTodayFlow(todayFlow);
		} else {
			long todayFlow = flow;
			localInfo.setTodayFlow(todayFlow);
		}
		// Today's date is stored and the player's counter reset, so the next call adds only bytes
		// received after this one.
		localInfo.setDate(curDay);
		resetStreamFlow();
	}

	/**
	 * Sends the camera ID, device ID, channel and level to the API singleton; the locally held
	 * camera info is not updated here.
	 */
	public void setVedioMode(CameraInfoEx infoExObject, int videoLevel)
			throws BaseException {
		EzvizAPI.getInstance().setDeviceVideoLevel(infoExObject.getCameraID(),
				infoExObject.getDeviceID(), infoExObject.getChannelNo(),
				videoLevel);
	}

	public void startAdPlay() {
		this.mRealPlayer.startAdPlay();
	}

	/**
	 * Older start path. It returns false on a stop request and throws when no camera is set.
	 * Automatic mode first tries a device login. With a login ID, both branches start PSIA inside
	 * the same way; without one, chooseRealPlayType decides. P2P runs through the PPV client and
	 * falls back to RTSP only on PPVClientException. A fixed device type is used directly.
	 */
	public boolean startPlay() throws HCNetSDKException, PlaySDKException,
			RtspClientException, InnerException, BaseException,
			CASClientSDKException {
		if (this.mStopStatus)
			return false;
		if (this.mCameraInfoEx != null) {
			int cameraStreamType = 1;
			if (this.mCameraInfoEx.getStreamType() != 0) {
				cameraStreamType = 2;
			}
			int deviceRealPlayType = this.mDeviceInfoEx.getRealPlayType();
			if (this.mStopStatus)
				return false;
			if (deviceRealPlayType == 0) {
				this.mPlayMode = 0;
				boolean canUPNP = this.mDeviceInfoEx.getUpnp() == 1;
				if (this.mStopStatus)
					return false;

				// -1 marks "not logged in"; a login HCNetSDKException is swallowed and leaves this
				// value in place.
				long isLogined = -1L;
				try {
					isLogined = this.mDeviceInfoEx.getLoginID(true);
				} catch (HCNetSDKException e) {
					e.printStackTrace();
				}

				if ((canUPNP) && (isLogined != -1L)) {
					LogUtil.debugLog(TAG, "By PSIA get stream...");
					this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
					// The long login ID is narrowed to int for the player.
					this.mRealPlayer.startPlay(
							(int) isLogined,
							this.mCameraInfoEx.getChannelNo(),
							cameraStreamType,
							this.mDeviceInfoEx);
				} else {
					if (this.mStopStatus)
						return false;
					if (isLogined != -1L) {
						LogUtil.debugLog(TAG, "By PSIA get stream...");
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
						this.mRealPlayer.startPlay(
								(int) isLogined,
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType, this.mDeviceInfoEx);
					} else {
						chooseRealPlayType();
						switch (this.mRealPlayer.getRealPlayType()) {
						case VIDEO_PLAY_TYPE_RTSP:
							LogUtil.debugLog(TAG, "By RTSP get stream...");
							this.mRealPlayer.startPlayByRtspClient(
									this.mDeviceInfoEx,
									this.mCameraInfoEx.getChannelNo(),
									cameraStreamType);
							break;
						case VIDEO_PLAY_TYPE_P2P:
							try {
								LogUtil.debugLog(TAG, "By P2P get stream...");
								this.mRealPlayer
										.startPlayByPPVClient(
												this.mCameraInfoEx.getChannelNo(),
												cameraStreamType,
												this.mDeviceInfoEx);
							} catch (PPVClientException e) {
								LogUtil.debugLog(TAG, "By RTSP get stream...");
								// The PPV session is stopped before switching, so the RTSP attempt
								// starts from a closed P2P client.
								this.mRealPlayer.stopPlayByPPVClient();
								this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
								this.mRealPlayer.startPlayByRtspClient(
										this.mDeviceInfoEx,
										this.mCameraInfoEx.getChannelNo(),
										cameraStreamType);
							}
						}
					}
				}
			} else {
				this.mPlayMode = 1;
				this.mRealPlayer.setRealPlayType(deviceRealPlayType);
				// Type 4 matches no case here, so it is stored with no stream started and the
				// method returns true.
				switch (deviceRealPlayType) {
				case VIDEO_PLAY_TYPE_RTSP:
					LogUtil.debugLog(TAG, "By RTSP get stream...");
					this.mRealPlayer.startPlayByRtspClient(this.mDeviceInfoEx,
							this.mCameraInfoEx.getChannelNo(), cameraStreamType);
					break;
				case VIDEO_PLAY_TYPE_P2P:
					try {
						LogUtil.debugLog(TAG, "By P2P get stream...");
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
						this.mRealPlayer.startPlayByPPVClient(
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType, this.mDeviceInfoEx);
					} catch (PPVClientException e) {
						LogUtil.debugLog(TAG, "By RTSP get stream...");
						this.mRealPlayer.stopPlayByPPVClient();
						this.mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
						this.mRealPlayer.startPlayByRtspClient(
								this.mDeviceInfoEx,
								this.mCameraInfoEx.getChannelNo(),
								cameraStreamType);
					}
					break;
				case VIDEO_PLAY_TYPE_PISA_INSIDE:
					// Unlike the automatic branch, a login HCNetSDKException here propagates to
					// the caller.
					long loginID = this.mDeviceInfoEx.getLoginID(true);
					LogUtil.debugLog(TAG, "By PSIA get stream...");
					this.mRealPlayer.startPlay((int) loginID,
							this.mCameraInfoEx.getChannelNo(), cameraStreamType,
							this.mDeviceInfoEx);
				}
			}
		} else {
			throw new InnerException("input param eques null", 400002);
		}
		return true;
	}

	/**
	 * Same file handling as capturePicture, but the video gets ".mp4" and its thumbnail ".jpeg".
	 * An IOException while building the path is rethrown with its message and no error code.
	 */
	public String startRecord(String subPath, Resources r, int supportSysVer)
			throws HCNetSDKException, InnerException, PlaySDKException,
			RtspClientException {
		if ((subPath != null) && (this.mCameraInfoEx != null)) {
			if (subPath.equalsIgnoreCase("")) {
				throw new InnerException("root path error", 400002);
			}
			String filePath = null;
			try {
				filePath = GenerateFilePath.generateFilePath(subPath,
						this.mCameraInfoEx.getCameraID(),
						this.mDeviceInfoEx.getDeviceID());
			} catch (IOException e1) {
				throw new InnerException(e1.getLocalizedMessage());
			}
			if (filePath == null)
				throw new InnerException("file path == null", 400001);

			String thumbnailPath = GenerateFilePath
					.generateThumbnailPath(filePath);
			if (thumbnailPath == null) {
				throw new InnerException("thumbnail path == null", 400001);
			}
			filePath = filePath + ".mp4";
			thumbnailPath = thumbnailPath + ".jpeg";
			boolean isCreateFile = true;

			File pictureFile = new File(filePath);
			if (!pictureFile.exists()) {
				try {
					pictureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();

					isCreateFile = false;
				}
			}
			File thumbnailFile = new File(thumbnailPath);
			if (!thumbnailFile.exists()) {
				try {
					thumbnailFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();

					isCreateFile = false;
				}
			}

			if (!isCreateFile) {
				if (!pictureFile.delete()) {
					LogUtil.errorLog(TAG, "pictureFile.delete fail");
				}
				if (!thumbnailFile.delete()) {
					LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
				}
				throw new InnerException("IO Exception");
			}
			try {
				this.mRealPlayer.startRecord(filePath, thumbnailPath, r,
						supportSysVer);
			} catch (PlaySDKException e) {
				if (!pictureFile.delete()) {
					LogUtil.errorLog(TAG, "pictureFile.delete fail");
				}
				if (!thumbnailFile.delete()) {
					LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
				}
				throw e;
			} catch (InnerException e) {
				if (!pictureFile.delete()) {
					LogUtil.errorLog(TAG, "pictureFile.delete fail");
				}
				if (!thumbnailFile.delete()) {
					LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
				}
				throw e;
			}
			// Returns the thumbnail path, whereas capturePicture returns the picture path.
			return thumbnailPath;
		}

		throw new InnerException("obj == null", 400001);
	}

	public void stopAdPlay() {
		this.mRealPlayer.stopAdPlay();
	}

	/**
	 * Stops the ad and every transport whatever type is stored, then logs out, so it still closes
	 * everything when the stored type does not match what is running.
	 */
	public void stopAllRealPlay() {
		stopAdPlay();
		this.mRealPlayer.stopPlay();
		this.mRealPlayer.stopPlayByPPVClient();
		this.mRealPlayer.newDeviceStopPlay();
		this.mRealPlayer.stopPlayByRtspClient();
		if (this.mDeviceInfoEx != null) {
			this.mDeviceInfoEx.logout();
		}
	}

	/**
	 * The stop call is chosen from the stored type; type 4 matches no branch. The device is logged
	 * out whenever one is set, whichever branch ran.
	 */
	public void stopPlay(CameraInfo cameraInfo) {
		int realPlayType = this.mRealPlayer.getRealPlayType();
		if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
			LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
			this.mRealPlayer.stopPlay();
		} else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
			LogUtil.debugLog(TAG, "stopPlay->stop p2p");
			this.mRealPlayer.stopPlayByPPVClient();
		} else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
			LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
			this.mRealPlayer.stopPlayByRtspClient();
		}
		if (this.mDeviceInfoEx != null)
			this.mDeviceInfoEx.logout();
	}

	public void stopRecord() {
		this.mRealPlayer.stopRecord();
	}

	public boolean addVideoRequestInfo(int level, int encryptFlag, int realPlayType, int i)
			throws BaseException {
		return true;
	}

}
