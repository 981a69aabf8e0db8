/*
 * Runs remote playback operations for a RemotePlayBackManager (start, pause, resume, stop,
 * capture, record and request reporting) as tasks on one shared thread pool, and reports each
 * outcome to the manager's Handler as a Message code. Starting follows one path: resolve the
 * camera and device, search the day's cloud and device files (reusing the cached search when it is
 * finished and for the same day), pick and clip a file, check any encryption password, wait for
 * the surface, then start playback. The manager's PlayState tells the tasks which steps are
 * allowed, and its abort flag cuts a running start short. The password dialog collects a password
 * and runs the same start task with it. The cached search and the open dialog are held on a
 * singleton created on the first getInstance call.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * RemotePlayBack（回放）任务相关操作
 */
public class RemotePlayBackHelper {

	private static final String TAG				= "RemotePlayHelper";

	private Application			application		= null;
	private LocalInfo			localInfo			= null;

	/**
	 * The password dialog that is currently open, or null. resolveCameraForPlay returns at once
	 * when this is null, so only the first of the cancel button and the cancel listener gets past
	 * that check.
	 */
	private AlertDialog			encryptDialog		= null;

	/**
	 * Last day's file search, shared by all start tasks. startPlayTask reuses it only when it is
	 * finished and its day start is within 1 s of the requested day's midnight. clearCacheData
	 * drops it.
	 */
	private RemoteFileSearch	remoteFileSearch	= null;

	/**
	 * Set by the first getInstance call; the Application passed to any later call is ignored.
	 */
	private static RemotePlayBackHelper instance		= null;

	/**
	 * Stored on the manager. A start moves it to PLAY_STAGE and then to PLAYING_STAGE or
	 * STOP_STAGE. A pause moves PLAYING to PAUSED, and a resume moves PAUSED back. A stop passes
	 * through EXIT_STAGE and ends at STOP_STAGE.
	 */
	public enum PlayState {
		PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE, EXIT_STAGE
	};

	private final ExecutorService executorService;

	public RemotePlayBackHelper(Application application) {
		this.application = application;
		// Every task below shares this pool, so a start, a stop and a pause for one manager can
		// run at the same time. For example, 4 CPUs with a POOL_SIZE of 2 would give 12 threads.
		executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS
				* (1 + Constant.POOL_SIZE));
		localInfo = LocalInfo.getInstance();
	}

	/**
	 * Exceptions thrown by dismiss are swallowed, so a dialog whose window has already gone can be
	 * passed in.
	 */
	private void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Puts the payload in obj; sendMessage below puts an error code in arg1. A null handler drops
	 * the message, which happens after stopRemotePlayBackTask clears it.
	 */
	private void sendHandlerMessage(Handler handler, int what, Object object) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = object;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs when the password dialog is cancelled. Finding no camera, or no device for it, sends
	 * PLAY_FAIL with 400002; otherwise it sends PLAY_FAIL with 400011, the code the OK button uses
	 * for an empty password.
	 */
	private void resolveCameraForPlay(final RemotePlayBackManager manager,
			String uuid) {
		if (encryptDialog == null) {
			return;
		}
		
		dismissDialog(encryptDialog);
		encryptDialog = null;

		final CameraInfoEx cameraInfoEx = CameraManager.getInstance()
				.getAddedCameraById(uuid);

		if (cameraInfoEx == null) {
			sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, 400002);
			return;
		}

		// The camera is stored on the manager before the device lookup, so the manager keeps it
		// even when that lookup then fails.
		manager.setCameraInoEx(cameraInfoEx);

		DeviceInfoEx deviceInfoEx = null;
		try {
			deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
					cameraInfoEx.getDeviceID());
		} catch (InnerException e2) {
			e2.printStackTrace();
		}

		if (deviceInfoEx == null) {
			sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, 400002);
			return;
		}

		sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, 400011);
		return;
	}

	private void startPlayTask(final RemotePlayBackManager manager,
			final String cameraId, final String password, final Calendar start,
			final Calendar stop) {
		Runnable startPlayRunnable = new Runnable() {

			@Override
			public void run() {
				// The check and the set happen under the manager's lock, so of two start tasks
				// submitted together only one gets past this point. The other returns without
				// sending any message.
				synchronized (manager) {
					if (manager.getCurrentState() == PlayState.PLAY_STAGE || manager.getCurrentState() == PlayState.PLAYING_STAGE) {
						return;
					}
					manager.setCurrentState(PlayState.PLAY_STAGE);
				}

				// The abort flag is checked again after each slow step. stopRemotePlayBackTask
				// waits for the state to leave PLAY_STAGE, so every exit here sets STOP_STAGE.
				if (manager.isAbort()) {
					manager.setCurrentState(PlayState.STOP_STAGE);
					return;
				}

				// 设置camera信息
				CameraInfoEx cameraInfoEx = CameraManager.getInstance()
						.getAddedCameraById(cameraId);
				// If the camera is not cached, its details are fetched with CameraMgtCtrl and the
				// cache is read again. A fetch error is reported with the exception's own code.
				if (cameraInfoEx == null) {
					try {
						CameraMgtCtrl.getCameraDetail(cameraId);
						cameraInfoEx = CameraManager.getInstance()
								.getAddedCameraById(cameraId);
					} catch (BaseException e) {
						e.printStackTrace();
						manager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL,
								e.getErrorCode());
						return;
					}

					if (manager.isAbort()) {
						manager.setCurrentState(PlayState.STOP_STAGE);
						return;
					}
				}

				if (cameraInfoEx == null) {
					manager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, 0);
					return;
				}
				manager.setCameraInoEx(cameraInfoEx);
				// This message carries the CameraInfoEx in obj.
				sendHandlerMessage(manager.getHandler(), RemotePlayBackMsg.MSG_GET_CAMERA_INFO_SUCCESS, cameraInfoEx);

				DeviceInfoEx deviceInfoEx = null;
				if (cameraInfoEx != null) {
					try {
						deviceInfoEx = DeviceManager.getInstance()
								.getDeviceInfoExById(
										cameraInfoEx.getDeviceID());
					} catch (InnerException e2) {
						e2.printStackTrace();
					}
				}
				// An InnerException from the lookup was only logged, so it ends up here as a
				// missing device.
				if (deviceInfoEx == null) {
					manager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, 0);
					return;
				}

				// stop时间小于等于start时间就直接退出
				if (start != null && stop != null
						&& ((start.getTimeInMillis() + 1000) > stop
								.getTimeInMillis())) {
					// Playback needs at least 1 s between start and stop. For example, a stop only
					// 500 ms after start reports PLAY_FINISH.
					manager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH, 0);
					return;
				}

				// The day searched is the day of start, or today when start is null. set() does
				// not touch MILLISECOND, so this midnight keeps the current milliseconds, and the
				// 1000 ms tolerance below absorbs that.
				Calendar searchDate = (start != null) ? start : Calendar.getInstance();
				Calendar startRecordSearch = Calendar.getInstance();
				startRecordSearch.set(Calendar.AM_PM, 0);
				startRecordSearch.set(searchDate.get(Calendar.YEAR),
						searchDate.get(Calendar.MONTH),
						searchDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				// A new search is made when there is none, the last one did not finish, or the day
				// differs. A request for the next day is 86,400,000 ms away, so it builds a new
				// search.
				if (remoteFileSearch == null
						|| (!remoteFileSearch.getSearchDone())
						|| Math.abs(remoteFileSearch.getCurrentDayStart()
								.getTimeInMillis()
								- startRecordSearch.getTimeInMillis()) >= 1000) {
					remoteFileSearch = new RemoteFileSearch();
					remoteFileSearch.setCurrentDate(searchDate);
				} else {
					remoteFileSearch.setCurrentDate(searchDate);
				}
				// The manager and this helper share the same search object.
				manager.setRemoteFileSearch(remoteFileSearch);

				// The search covers the whole current day, from getCurrentDayStart to
				// getCurrentDayEnd, and runs only when no finished search exists.
				if (!remoteFileSearch.getSearchDone()) {
					try {
						// 此步重新search
						boolean searchOK = searchFiles(manager, deviceInfoEx,
								manager.getCameraInfoEx(),
								remoteFileSearch.getCurrentDayStart(), remoteFileSearch
										.getCurrentDayEnd(), password);
						// false means the task was aborted or the device password check failed; in
						// the second case a PASSWORD_ERROR message has already been sent.
						if (!searchOK) {
							manager.setCurrentState(PlayState.STOP_STAGE);
							return;
						}
						remoteFileSearch.setSearchDone(true);
						LogUtil.debugLog(TAG, "search succeed");
					} catch (BaseException e) {
						// A device search error is ignored when cloud files were found, so
						// playback goes on with cloud files only. searchDone stays false, so the
						// next start searches again.
						if (!remoteFileSearch.hasCloudFile()) {
							manager.setCurrentState(PlayState.STOP_STAGE);
							sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_FILE_FAIL,
									e.getErrorCode());
							return;
						}
					}
				}

				if (manager.isAbort()) {
					manager.setCurrentState(PlayState.STOP_STAGE);
					return;
				}

				if (!remoteFileSearch.hasRecordFile()) {
					LogUtil.debugLog(TAG, "search has no record file");
					manager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_NO_FILE, 0);
					return;
				}

				RemotePlayBackFile currentRemotePlayBackFile;
				// With a start time, the file for that time is chosen; otherwise the day's first
				// file is used.
				if (start != null) {
					currentRemotePlayBackFile = remoteFileSearch.getRemotePlayBackFile(start);
				} else {
					currentRemotePlayBackFile = remoteFileSearch.getFirstRemotePlaybackFile();
				}
				
				manager.setRemotePlayBackFile(currentRemotePlayBackFile);
				Calendar planStart = null;
				// The play window is the overlap of the file and the requested range: the later of
				// the two starts and the earlier of the two stops. For example, a file from 08:00
				// to 09:00 with start 08:20 and no stop plays from 08:20 to 09:00.
				if (start != null && start.getTimeInMillis() > currentRemotePlayBackFile.getStartTime().getTimeInMillis()) {
					planStart = start;
				} else {
					planStart = currentRemotePlayBackFile.getStartTime();
				}

				Calendar planStop = null;
				if (stop != null && stop.getTimeInMillis() < currentRemotePlayBackFile.getStopTime().getTimeInMillis()) {
					planStop = stop;
				} else {
					planStop = currentRemotePlayBackFile.getStopTime();
				}

				// 重新修改开始时间和结束时间
				currentRemotePlayBackFile.setStartTime(planStart);
				// The chosen file object, which the manager already holds, is changed in place to
				// the clipped window.
				currentRemotePlayBackFile.setStopTime(planStop);

				// Less than 10 s left ends the task. For example, 08:59:55 to 09:00:00 leaves 5 s.
				// The task reports SEARCH_NO_FILE when a stop time was given and PLAY_FINISH when
				// it was not.
				if ((planStart.getTimeInMillis() + 10000L) > planStop.getTimeInMillis()) {
					manager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(manager.getHandler() , (stop != null) ? RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_NO_FILE : RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH, 0);
					return;
				}

				sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_FILE_SUCCUSS, 0);

				// This check applies only to a device file on an encrypted device. The given
				// password, or else the stored one, must match getEncryptPwd after MD5 is applied
				// twice. A match is stored on the device and saved; a mismatch sends
				// ENCRYPT_PASSWORD_ERROR with a null obj.
				if (currentRemotePlayBackFile.getRemoteFileInfo() != null && deviceInfoEx.getIsEncrypt() == 1) {
					String pwd;
					if (password != null) {
						pwd = password;
					} else {
						pwd = deviceInfoEx.getPassword();
					}
					if (pwd == null || "".equals(pwd) || !deviceInfoEx.getEncryptPwd().equals(
							MD5Util.getMD5String(MD5Util.getMD5String(pwd)))) {
						sendHandlerMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR, null);
						manager.setCurrentState(PlayState.STOP_STAGE);
						return;
					} else {
						deviceInfoEx.setPassword(pwd);
						DevPwdUtil.savePwd(deviceInfoEx, pwd);
					}
				} else if (currentRemotePlayBackFile.getCloudFile() != null) {
					if (!TextUtils.isEmpty(currentRemotePlayBackFile.getCloudFile().getKeyChecksum())) {
						boolean bCheckPass = false;
						String pwd;
						if (password != null) {
							pwd = password;
						} else {
							pwd = deviceInfoEx.getPassword();
						}
						String devicePwd = MD5Util.getMD5String(MD5Util.getMD5String(pwd));
						String cloudSafeModePasswd = deviceInfoEx.getCloudSafeModePasswd();
						String safeMddePwd = MD5Util.getMD5String(MD5Util.getMD5String(cloudSafeModePasswd));
						String keyChecksum = currentRemotePlayBackFile.getCloudFile().getKeyChecksum();
						if (!TextUtils.isEmpty(pwd) && devicePwd.equalsIgnoreCase(keyChecksum)) {
							bCheckPass = true;
							// The password matched the checksum. If it also matches the device's
							// encrypt hash and differs from the stored password, it becomes the
							// device password. Otherwise, a password supplied by the caller is
							// kept as the safe-mode password.
							if (deviceInfoEx.getEncryptPwd() != null && !pwd.equalsIgnoreCase(deviceInfoEx.getPassword())
									&& deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(pwd)))) {

								deviceInfoEx.setPassword(pwd);
								DevPwdUtil.savePwd(deviceInfoEx, pwd);
							} else if (password != null) {
								deviceInfoEx.setCloudSafeModePasswd(pwd);
							}
						} else if (!TextUtils.isEmpty(cloudSafeModePasswd) && safeMddePwd.equalsIgnoreCase(keyChecksum)) {
							bCheckPass = true;
							if (deviceInfoEx.getEncryptPwd() != null && deviceInfoEx.getEncryptPwd().equals(
									MD5Util.getMD5String(MD5Util.getMD5String(cloudSafeModePasswd)))) {
								deviceInfoEx.setPassword(cloudSafeModePasswd);
								DevPwdUtil.savePwd(deviceInfoEx, cloudSafeModePasswd);
							}
						}

						if (!bCheckPass) {
							sendHandlerMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR, null);
							manager.setCurrentState(PlayState.STOP_STAGE);
							return;
						}
					}
				}

				// 等待surfaceview创建完成
				while (manager.getPlaySurface() == null && !manager.isAbort()) {
					LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + manager.isAbort());
					SystemClock.sleep(50L);
				}

				boolean startPlayResult = false;
				try {
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_START, 0);
					// Devices that report isSupportV17 start through newStartPlay; others start
					// through startPlay. Both receive the device file list and the cloud file
					// list.
					if (deviceInfoEx.isSupportV17()) {
						LogUtil.debugLog(TAG, "newStartPlay");
						manager.newStartPlay(remoteFileSearch.getFileList(),
								remoteFileSearch.getCloudFileList());
					} else {
						LogUtil.debugLog(TAG, "startPlay");
						manager.startPlay(remoteFileSearch.getFileList(),
								remoteFileSearch.getCloudFileList());
					}
					startPlayResult = true;
					LogUtil.debugLog(TAG, "play succeed");
				} catch (BaseException e1) {
					e1.printStackTrace();
					startPlayResult = false;
					manager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, e1.getErrorCode());
					return;
				}

				// Only this point sets PLAYING_STAGE, which pauseRemotePlayBackTask requires
				// before it will act.
				if (startPlayResult) {
					manager.setCurrentState(PlayState.PLAYING_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_SUCCESS, 0);
					HikStat.onCoreEvent(6002, 1, System.currentTimeMillis(), 0);
				}
			}
		};
		Future future = executorService.submit(startPlayRunnable);
		LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + future);
	}

	/**
	 * Searches cloud files for the range first, then device files by one of three routes:
	 * searchFileNew for V17 devices, searchFile with a login id, or the PPV client after a
	 * password check. It sets the playback type on the manager's RemotePlayBack, returns false on
	 * abort or a failed password check, and lets search errors propagate.
	 */
	private boolean searchFiles(RemotePlayBackManager manager,
			DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, Calendar start, Calendar stop,
			String pwd) throws BaseException {
		LogUtil.debugLog(TAG, "searchFile");
		if (manager.isAbort()) {
			return false;
		}

		RemotePlayBack playBack = manager.getPlayBack();
		remoteFileSearch.searchCloudFiles(start, stop,
				cameraInfoEx.getCameraID());
		
		int cloudSize = remoteFileSearch.getCloudFileList().size();
		if (cloudSize > 0) {
			LogUtil.debugLog(TAG, "cloud size->" + cloudSize);
			LogUtil.debugLog(TAG, "cloud startTime->"
					+ remoteFileSearch.getCloudFileList().get(0).getStartTime());
			LogUtil.debugLog(TAG, "cloud stopTime->"
					+ remoteFileSearch.getCloudFileList().get(cloudSize - 1)
							.getStopTime());
		}

		int channelNo = cameraInfoEx.getChannelNo();
		boolean isN1orR1 = false;
		// A device that names a belong serial is searched through that base device when the base
		// device exists and is online. The channel becomes getBelongNo, and the searchFile calls
		// add 32 to it, so belong number 2 is searched as channel 34.
		if (!Utils.isBlankExt(deviceInfoEx.getBelongSerial())) {
			DeviceInfoEx baseDeviceInfoEx = DeviceManager.getInstance()
					.getDeviceInfoExById(deviceInfoEx.getBelongSerial());

			if (baseDeviceInfoEx != null) {
				LogUtil.debugLog(TAG, "is N1orR1");
				if (baseDeviceInfoEx.isOnline()) {
					isN1orR1 = true;
					channelNo = deviceInfoEx.getBelongNo();
					deviceInfoEx = baseDeviceInfoEx;
				}
			}
		}

		if (manager.isAbort()) {
			return false;
		}

		// Type 0 lets this method choose the route and set the type itself: 6 for searchFile and 3
		// for the PPV client.
		int playBackType = deviceInfoEx.getPlayBackType();
		if (playBackType == 0) {
			if (deviceInfoEx.isSupportV17()) {
				LogUtil.debugLog(TAG, "search by cas");
				remoteFileSearch.searchFileNew(deviceInfoEx, channelNo, start, stop);
			} else {
				// A failed login leaves loginId at -1, which sends the search down the PPV route
				// below.
				long loginId = -1;
				try {
					loginId = deviceInfoEx.getLoginID(true);
				} catch (BaseException e) {
					e.printStackTrace();
				}
				if (deviceInfoEx.getUpnp() == 1 && loginId != -1) {
					LogUtil.debugLog(TAG, "search by netsdk");
					remoteFileSearch.searchFile((int) loginId, isN1orR1 ? (channelNo + 32) : channelNo, start, stop);
					playBack.setPlayBackType(6);
				} else if (loginId != -1) {
					LogUtil.debugLog(TAG, "search by netsdk");
					remoteFileSearch.searchFile((int) loginId, isN1orR1 ? (channelNo + 32) : channelNo, start, stop);
					playBack.setPlayBackType(6);
				} else {
					if (!verifyDevicePassword(manager, deviceInfoEx, pwd)) {
						return false;
					}

					LogUtil.debugLog(TAG, "search by ppv");
					remoteFileSearch.searchFileByPPVClient(channelNo, start,
							stop, deviceInfoEx);
					playBack.setPlayBackType(3);
				}
				LogUtil.infoLog(TAG, "serchfile: setPlayBackReget: " + false);
			}
		} else {
			// A nonzero type is copied to the playback as it is. Types 1, 5 and 6 search through
			// CAS or searchFile; here getLoginID is not caught, so its exception reaches
			// startPlayTask's handler.
			LogUtil.debugLog(TAG, "playBackType->" + playBackType);
			playBack.setPlayBackType(playBackType);

			if (playBackType == 1
					|| playBackType == 6
					|| playBackType == 5) {
				if (deviceInfoEx.isSupportV17()) {
					LogUtil.debugLog(TAG, "else search by cas");
					remoteFileSearch.searchFileNew(deviceInfoEx, channelNo,
							start, stop);
				} else {
					LogUtil.debugLog(TAG, "else search by netsdk");
					long loginId = deviceInfoEx.getLoginID(true);
					remoteFileSearch
							.searchFile((int) loginId, isN1orR1 ? (channelNo + 32) : channelNo, start,
									stop);
				}
			} else {
				// Every other nonzero type uses CAS on V17 devices and, on other devices, the PPV
				// client after a password check.
				if (deviceInfoEx.isSupportV17()) {
					LogUtil.debugLog(TAG, "search by cas");
					remoteFileSearch.searchFileNew(deviceInfoEx, channelNo, start, stop);
				} else {
					if (!verifyDevicePassword(manager, deviceInfoEx, pwd)) {
						return false;
					}
					LogUtil.debugLog(TAG, "search by ppv");
					remoteFileSearch.searchFileByPPVClient(channelNo, start, stop, deviceInfoEx);
				}
			}
		}
		return true;
	}

	/**
	 * Checks the password through PPV, using the stored password when pwd is null. A given
	 * password is stored and saved only when the check passes. A failure sends PASSWORD_ERROR with
	 * the exception's code and returns false.
	 */
	private boolean verifyDevicePassword(RemotePlayBackManager manager, DeviceInfoEx deviceInfoEx, String pwd) {
		if (pwd == null) {
			try {
				DeviceManager.getInstance().validatePwdByPPV(deviceInfoEx, deviceInfoEx.getPassword());
				LogUtil.debugLog(TAG, "updatePwdForDevice success");
			} catch (PPVClientException e) {
				LogUtil.debugLog(TAG, "updatePwdForDevice failed->" + e.getErrorCode());
				sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PASSWORD_ERROR, e.getErrorCode());
				return false;
			}
		} else {
			try {
				DeviceManager.getInstance().validatePwdByPPV(deviceInfoEx, pwd);

				LogUtil.debugLog(TAG, "updatePwdForDevice success");
				deviceInfoEx.setPassword(pwd);
				DevPwdUtil.savePwd(deviceInfoEx, pwd);
			} catch (PPVClientException e) {
				LogUtil.debugLog(TAG, "updatePwdForDevice failed->" + e.getErrorCode());
				sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PASSWORD_ERROR, e.getErrorCode());
				return false;
			}
		}
		return true;
	}

	public static RemotePlayBackHelper getInstance(Application application) {
		if (instance == null) {
			instance = new RemotePlayBackHelper(application);
		}
		return instance;
	}

	/**
	 * Carries the error code in arg1, and 0 for plain status messages.
	 */
	private void sendMessage(Handler handler, int what, int errorCode) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = errorCode;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The picture goes under localInfo's file path, and its path is sent in obj on success.
	 */
	public void capturePictureTask(final RemotePlayBackManager manager) {
		Runnable mCaptureRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					String imagePath = manager.capturePicture(localInfo.getFilePath(), null, 0);
					sendHandlerMessage(manager.getHandler(), RemotePlayBackMsg.MSG_CAPTURE_PICTURE_SUCCESS, imagePath);
				} catch (BaseException e) {
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_CAPTURE_PICTURE_FAIL, e.getErrorCode());
					return;
				}
			}

		};
		Future future = executorService.submit(mCaptureRunnable);
		LogUtil.infoLog(TAG, "captureTask executorService.submit ret:" + future);
	}

	/**
	 * Drops the cached search so the next start searches again. Logout errors are only logged, and
	 * the device and camera caches are cleared even then, so the next start fetches the camera
	 * again through CameraMgtCtrl.
	 */
	public void clearCacheData() {
		remoteFileSearch = null;
		try {
			DeviceManager.getInstance().logoutAllDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DeviceManager.getInstance().clearDevice();
		CameraManager.getInstance().clearCamera();
	}

	/**
	 * Sound is closed at once on the caller's thread, even when the task below then does nothing
	 * because the state is not PLAYING_STAGE.
	 */
	public void pauseRemotePlayBackTask(final RemotePlayBackManager manager) {
		manager.closeSound();
		Runnable pauseRunnable = new Runnable() {

			@Override
			public void run() {
				if (manager.getCurrentState() != PlayState.PLAYING_STAGE) {
					return;
				}
				if (manager.isAbort()) {
					return;
				}
				try {
					manager.pausePlay();
					manager.setCurrentState(PlayState.PAUSED_STAGE);
				} catch (BaseException e) {
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, e.getErrorCode());
					return;
				}
			}

		};
		Future future = executorService.submit(pauseRunnable);
		LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + future);
	}

	/**
	 * Acts only from PAUSED_STAGE, and sends PLAY_SUCCUSS after a successful resume.
	 */
	public void resumeRemotePlayBackTask(final RemotePlayBackManager manager) {
		Runnable resumeRunnable = new Runnable() {

			@Override
			public void run() {
				if (manager.getCurrentState() != PlayState.PAUSED_STAGE) {
					return;
				}
				if (manager.isAbort()) {
					return;
				}
				try {
					manager.resumePlay();
					manager.setCurrentState(PlayState.PLAYING_STAGE);
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, 0);
				} catch (BaseException e) {
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, e.getErrorCode());
					return;
				}
			}

		};
		Future future = executorService.submit(resumeRunnable);
		LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + future);
	}

	/**
	 * Errors from the device lookup and from addVideoRequestInfo are only logged; no message
	 * reaches the handler.
	 */
	public void sendRequestInfoTask(final RemotePlayBackManager manager, final int requestCode) {
		Runnable sendRequestInfoRunnable = new Runnable() {
			@Override
			public void run() {
				CameraInfoEx cameraInfoEx = manager.getCameraInfoEx();
				if (cameraInfoEx != null) {
					DeviceInfoEx deviceInfoEx;
					try {
						deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
						try {
							manager.addVideoRequestInfo(requestCode, deviceInfoEx);
						} catch (BaseException e) {
							// ignore error
							LogUtil.errorLog(TAG, "addVideoRequestInfo->" + e.getErrorCode());
						}
					} catch (InnerException e2) {
						e2.printStackTrace();
					}
				}
			}

		};

		Future future = executorService.submit(sendRequestInfoRunnable);
		LogUtil.infoLog(TAG, "uploadRequsetResultTask executorService.submit ret:" + future);
	}

	public void startEncryptRemotePlayBackTask(final Activity activity,
			final RemotePlayBackManager manager, final String cameraId,
			final Calendar start, final Calendar stop, int titleMsg,
			int promptMsg, int alertMsg) {
		// The Activity overload passes 0 as the window type.
		startEncryptRemotePlayBackTask(activity, 0, manager, cameraId, start, stop, titleMsg, promptMsg, alertMsg);
	}

	/**
	 * Builds a vertical layout holding a prompt line, a password field limited to 16 characters,
	 * and an alert line; each text line is hidden when its resource id is 0. OK with a non-empty
	 * password runs startPlayTask with that password; OK with an empty one sends PLAY_FAIL 400011.
	 * Cancelling goes to resolveCameraForPlay.
	 */
	public void startEncryptRemotePlayBackTask(Context context, int type, final RemotePlayBackManager manager,
			final String cameraId, final Calendar start, final Calendar stop,
			int titleMsg, int promptMsg, int alertMsg) {
		// dismiss does not fire the cancel listener, so replacing an open dialog does not run its
		// resolveCameraForPlay.
		dismissDialog(encryptDialog);
		encryptDialog = null;

		// 用来显示动态文字的内容
		LinearLayout layout = new LinearLayout(context);
		{
			layout.setId(1);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(lp);
		}
		TextView view = new TextView(context);
		{
			view.setId(2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.leftMargin = Utils.dip2px(context, 10);
			lp.rightMargin = Utils.dip2px(context, 10);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.WHITE);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			layout.addView(view, lp);
		}

		final EditText editText = new EditText(context);
		{
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(16);
			editText.setFilters(filters);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = Utils.dip2px(context, 10);
			lp.rightMargin = Utils.dip2px(context, 10);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			editText.setSingleLine(true);
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			layout.addView(editText, lp);
		}

		TextView alertView = new TextView(context);
		{
			alertView.setId(4);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.leftMargin = Utils.dip2px(context, 10);
			lp.rightMargin = Utils.dip2px(context, 10);
			alertView.setGravity(Gravity.CENTER);
			alertView.setTextColor(Color.WHITE);
			alertView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			layout.addView(alertView, lp);
		}

		if (promptMsg != 0) {
			view.setText(promptMsg);
		} else {
			view.setVisibility(View.GONE);
		}

		if (alertMsg != 0) {
			alertView.setText(alertMsg);
		} else {
			alertView.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleMsg != 0) {
			builder.setTitle(titleMsg);
		}

		// 设置View
		builder.setView(layout);

		// 设置取消按钮
		builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						resolveCameraForPlay(manager, cameraId);
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				resolveCameraForPlay(manager, cameraId);
			}
		});

		// 设置确定按钮
		builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(encryptDialog);
						// encryptDialog is cleared before playback starts, so a later cancel call
						// returns early in resolveCameraForPlay.
						encryptDialog = null;
						String pwd = editText.getText().toString();

						if (!TextUtils.isEmpty(pwd)) {
							startPlayTask(manager, cameraId, pwd, start, stop);
						} else {
							sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL, 400011);
						}
					}
				});

		// 生成并显示对话框
		encryptDialog = builder.create();
		encryptDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The caller picks the window type; the Context overload below uses TYPE_SYSTEM_ALERT.
		encryptDialog.getWindow().setType(type);
		encryptDialog.show();
	}

	public void startEncryptRemotePlayBackTask(Context context,
			RemotePlayBackManager manager, String cameraId,
			Calendar start, Calendar stop, int titleMsg,
			int promptMsg, int alertMsg) {
		startEncryptRemotePlayBackTask(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, manager, cameraId, start, stop, titleMsg, promptMsg, alertMsg);
	}

	public void startRecordTask(final RemotePlayBackManager manager, final Resources resource,
			final int recordType) {
		Runnable resumeRunnable = new Runnable() {

			@Override
			public void run() {
				String path = null;
				try {
					// The recording goes under localInfo's file path, and its path is sent in obj
					// on success.
					path = manager.startRecord(localInfo.getFilePath(), resource, recordType);
				} catch (BaseException e) {
					sendMessage(manager.getHandler(), RemotePlayBackMsg.MSG_START_RECORD_FAIL, e.getErrorCode());
					return;
				}
				sendHandlerMessage(manager.getHandler(), RemotePlayBackMsg.MSG_START_RECORD_SUCCESS, path);
			}

		};
		Future future = executorService.submit(resumeRunnable);
		LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + future);
	}

	public void startRemotePlayBackTask(RemotePlayBackManager manager, String cameraId, Calendar start, Calendar stop) {
		// No password is given, so the encryption checks use the device's stored password.
		startPlayTask(manager, cameraId, null, start, stop);
	}

	public void stopRecordTask(final RemotePlayBackManager manager) {
		// Runs on the caller's thread, not on the pool.
		manager.stopRecord();
	}

	/**
	 * Clearing the handler first means messages from tasks still running are dropped. Setting
	 * abort and clearing the surface lets a running start task exit its wait loop. The task then
	 * polls every 500 ms while the state is PLAY_STAGE, returns if the state is already STOP or
	 * EXIT, and otherwise stops all playback through EXIT_STAGE to STOP_STAGE.
	 */
	public void stopRemotePlayBackTask(final RemotePlayBackManager manager) {
		if (manager != null) {
			manager.setHandler(null);
			manager.setAbort();
			manager.setPlaySurface(null);
		}

		Runnable stopRunnable = new Runnable() {

			@Override
			public void run() {
				LogUtil.debugLog(TAG, "stop play");
				while (true) {
					if (manager.getCurrentState() != PlayState.PLAY_STAGE) {
						if (manager.getCurrentState() == PlayState.EXIT_STAGE
								|| manager.getCurrentState() == PlayState.STOP_STAGE) {
							return;
						} else {
							break;
						}
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				manager.setCurrentState(PlayState.EXIT_STAGE);
				manager.stopAllPlay();
				LogUtil.debugLog(TAG, "stop all succeed");
				manager.setCurrentState(PlayState.STOP_STAGE);
			}
		};
		Future future = executorService.submit(stopRunnable);
		LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + future);
	}
}
