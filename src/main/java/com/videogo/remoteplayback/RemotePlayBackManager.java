/*
 * Plays back a camera's recordings by looking up its device through DeviceManager, choosing a
 * stream-fetch type and handing the work to one RemotePlayBack object made in the constructor. A
 * caller sets the camera with setCameraInoEx and the file with setRemotePlayBackFile, and may set
 * a handler, surface and file search, before calling startPlay or newStartPlay; both start methods
 * dereference the camera and the file. The fetch type stored on the RemotePlayBack then decides
 * which pause, resume and stop calls run. Capture and record build a timestamped path, create the
 * target and thumbnail files first, and delete them if the playback call fails.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 组合RemotePlayBack, CameraInfoEx 的远程回放画面的Manager
 */
public class RemotePlayBackManager {

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private final static String TAG = "RemotePlayBackManager";

    /** CAS 服务器请求码获取流 */
    public final static int FETCH_TYPE_CAS = 1;
    /** PSIA获取流 */
    public final static int FETCH_TYPE_PISA = 2;
    /** RTSP获取流 */
    public final static int FETCH_TYPE_RTSP = 3;
    /** upnp直连获取流 */
    public final static int FETCH_TYPE_UPNP = 4;
    /** 云点播 */
    public final static int FETCH_TYPE_CLOUD = 5;
    /** NetSDK获取流 */
    public final static int FETCH_TYPE_NETSDK = 6;
    /** 查询文件对象 **/
    private RemoteFileSearch remoteFileSearch = null;
    /** 回放对象 **/
    private RemotePlayBack remotePlayBack = null;

    /** 回放的摄像头 **/
    private CameraInfoEx mCameraInfoEx = null;

    /** 获取回放时要用到设备对象 */
    private DeviceInfoEx mDeviceInfoEx = null;

    private Context mContext = null;
    /**
     * Written by setAbort and read through isAbort; volatile so a flag set on one thread is seen
     * by a reader on another.
     */
    protected volatile boolean mAbort = false;
    /**
     * Wall-clock milliseconds taken at the top of startPlay, before any check, so a failed attempt
     * still updates it; newStartPlay leaves it unchanged.
     */
    private long startFetchStamp;
    /**远程文件**/
    private RemotePlayBackFile remotePlayBackFile;


    /**
     * 当前播放状态模式
     */
    protected RemotePlayBackHelper.PlayState mCurrentState = RemotePlayBackHelper.PlayState.STOP_STAGE;
    /**
     * Kept here for getHandler and also passed on to the RemotePlayBack in setHandler.
     */
    private Handler mHandler = null;

    /**
     * Only this constructor assigns remotePlayBack in this class, so the members that call it
     * without a null check rely on this line.
     */
    public RemotePlayBackManager(Context context) {
        mContext = context;
        remotePlayBack = new RemotePlayBack();
    }

    public boolean addVideoRequestInfo(int typeChannel,DeviceInfoEx deviceInfoEx) throws BaseException {
        boolean isSuccess = true;

        return isSuccess;
    }

    /**
     * 删除文件
     *
     * @param file void
     */
    private void deleteFile(File file) {
        // Failure is only logged, not thrown, so the cleanup paths in capturePicture and
        // startRecord go on to rethrow the exception that caused the cleanup.
        boolean result;
        result = file.delete();
        if (!result) {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }

    }

    public void closeSound() {
        if (remotePlayBack != null) {
            remotePlayBack.stopSound();
        }
    }

    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    public RemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Maps the type stored on the RemotePlayBack to a label; CAS and UPNP share one label, and 0
     * or FETCH_TYPE_PISA give null.
     */
    public String getFetchName() {
        switch (remotePlayBack.getPlayBackType()) {
            case FETCH_TYPE_NETSDK:
                return "HCNETSDK";
            case FETCH_TYPE_RTSP:
                return "RTSP";
            case FETCH_TYPE_UPNP:
                return "直连";
            case FETCH_TYPE_CAS:
                return "直连";
            case FETCH_TYPE_CLOUD:
                return "云";
            default:
                return null;
        }
    }

    public int getFetchType() {
        return remotePlayBack.getPlayBackType();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Returns null when there is no playback object, so callers must check before reading the
     * time.
     */
    public Calendar getOSDTime() {
        if (remotePlayBack != null)
            return remotePlayBack.getOSDTime();
        return null;
    }

    public RemotePlayBack getPlayBack() {
        return remotePlayBack;
    }

    public SurfaceHolder getPlaySurface() {
        if (remotePlayBack != null)
            return remotePlayBack.getPlaySurface();
        return null;
    }

    /**
     * Null until setRemoteFileSearch has been given a search object.
     */
    public List<RemoteFileInfo> getRemoteFileInfoList() {
        if (null != remoteFileSearch) {
            return remoteFileSearch.getFileList();
        }
        return null;
    }

    public RemotePlayBackFile getRemotePlayBackFile() {
        return remotePlayBackFile;
    }

    public long getStartFetchStamp() {
        return startFetchStamp;
    }

    /**
     * Reports 0 rather than failing when there is no playback object; setStreamFlow adds this
     * value to the LocalInfo counters.
     */
    public long getStreamFlow() {
        if (remotePlayBack != null) {
            return remotePlayBack.getStreamFlow();
        }
        return 0;
    }

    public boolean isAbort() {
        return mAbort;
    }

    public boolean isSoundOpen() {
        if (remotePlayBack != null) {
            return remotePlayBack.isSoundOpen();
        }
        return false;
    }

    /**
     * 根据取流方式开始回放
     *
     * @param list
     * @param cloudFileList
     * @throws HCNetSDKException
     * @throws InnerException
     * @throws RtspClientException
     * @throws CASClientSDKException
     * @throws PlaySDKException
     * @throws BaseException
     */
    public void newStartPlay(List<RemoteFileInfo> list, List<CloudFileEx> cloudFileList) throws HCNetSDKException,
            InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
        // Same start checks as startPlay, but the fetch type comes from resolveFetchType instead
        // of the stored type alone.
        if (remotePlayBack == null) {
            throw (new InnerException("play back obj equals null"));
        }
        // Requires setCameraInoEx to have been called; a null camera throws NullPointerException
        // here.
        String deviceSerial = mCameraInfoEx.getDeviceID();
        int channelNo = mCameraInfoEx.getChannelNo();
        // Reassigned on every start; pausePlay, resumePlay and stopPlay later read it, and it may
        // be swapped for the belong device below.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);

        if (mDeviceInfoEx == null) {
            throw (new InnerException("mDeviceInfoEx equals null"));
        }
        DeviceInfoEx mainDeviceInfo = null;
        // Requires setRemotePlayBackFile to have been called with a non-null file. The
        // belong-device switch applies only to files with remote file info, not to cloud-only
        // files.
        if (null != remotePlayBackFile.getRemoteFileInfo()) {
            if (!Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
                DeviceInfoEx belongDeviceInfo = DeviceManager.getInstance()
                        .getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
                // When the device named by the belong serial is online, streaming goes through it:
                // the original device is kept as mainDeviceInfo and the channel becomes the belong
                // number, with no +32 offset, unlike startPlay.
                if (null != belongDeviceInfo && belongDeviceInfo.isOnline()) {
                    mainDeviceInfo = mDeviceInfoEx;
                    channelNo = mDeviceInfoEx.getBelongNo();
                    mDeviceInfoEx = belongDeviceInfo;
                    LogUtil.debugLog(TAG, "newStartPlay is N1orR1");
                }
            }
        }
        boolean playCloud = false;
        // Any cloud file on the playback file makes resolveFetchType return FETCH_TYPE_CLOUD,
        // whatever the device's network state.
        if (null != remotePlayBackFile.getCloudFile()) {
            playCloud = true;
        }
        int playBackType = resolveFetchType(playCloud);
        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:" + playBackType);

        // No default branch: a resolved type of FETCH_TYPE_NETSDK or FETCH_TYPE_PISA, which
        // resolveFetchType can return when it is already stored, starts nothing.
        switch (playBackType) {
            case FETCH_TYPE_CAS:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS");
                // The type is stored before the start call, so if that call throws, stopPlay still
                // routes by the type that was tried.
                remotePlayBack.setPlayBackType(FETCH_TYPE_CAS);
                remotePlayBack.newDeviceStartPlay(remotePlayBackFile, mDeviceInfoEx, channelNo, mainDeviceInfo);

                break;
            case FETCH_TYPE_UPNP:
                // A CASClientSDKException from the UPNP attempt stops that session and retries by
                // RTSP with the same arguments. The stored type becomes RTSP so later pause,
                // resume and stop take the RTSP path; other exception types propagate without the
                // fallback.
                try {
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP");
                    remotePlayBack.setPlayBackType(FETCH_TYPE_UPNP);
                    remotePlayBack.newDeviceStartPlay(remotePlayBackFile, mDeviceInfoEx, channelNo, mainDeviceInfo);

                } catch (CASClientSDKException e) {
                    remotePlayBack.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP");
                    remotePlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                    remotePlayBack.startPlayByRtspClient(remotePlayBackFile, mDeviceInfoEx, channelNo, mainDeviceInfo,
                            list, cloudFileList);
                }
                break;
            case FETCH_TYPE_RTSP:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP");
                remotePlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                remotePlayBack.startPlayByRtspClient(remotePlayBackFile, mDeviceInfoEx, channelNo, mainDeviceInfo,
                        list, cloudFileList);
                break;
            case FETCH_TYPE_CLOUD:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD");
                remotePlayBack.setPlayBackType(FETCH_TYPE_CLOUD);
                remotePlayBack.playCloudReplay(remotePlayBackFile, mDeviceInfoEx, channelNo, cloudFileList, list);
                break;

        }

    }

    /**
     * Needs a non-null, non-empty root path, a camera and a playback object; 400001 and 400002 are
     * the error codes the code attaches. Returns the picture path, while startRecord returns the
     * thumbnail path.
     */
    public String capturePicture(String path, Resources resources, int useType) throws InnerException,
            PlaySDKException {
        if (path == null || remotePlayBack == null || mCameraInfoEx == null) {
            throw (new InnerException("obj == null", 400001));
        }
        if (path.equalsIgnoreCase("")) {
            throw (new InnerException("root path error", 400002));
        }
        String file = null;
        try {
            file = buildRecordFilePath(path, mCameraInfoEx.getCameraID());
        } catch (IOException e1) {
            throw (new InnerException("IOException generate file path fail" + e1.getLocalizedMessage()));
        }
        // buildRecordFilePath returns null only for a null path or device ID; path is already
        // checked, so null here means getCameraID returned null.
        if (file == null) {
            throw (new InnerException("generate file path == null", 400001));
        }
        // The thumbnail path is derived from the base path before any extension is added, then
        // both get ".jpg".
        String fileThumbNail = GenerateFilePath.generateThumbnailPath(file);
        if (fileThumbNail == null) {
            throw (new InnerException("generate thumbnail file path == null", 400001));
        }
        file += ".jpg";
        fileThumbNail += ".jpg";

        boolean isSuccess = true;

        File pictureFile = new File(file);
        File thumbFile = new File(fileThumbNail);

        // An existing file is reused and counts as success; only a new file can fail to be
        // created.
        if (!pictureFile.exists()) {
            try {
                isSuccess = pictureFile.createNewFile();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }

        if (!thumbFile.exists()) {
            try {
                // The &= keeps an earlier failure from being hidden when the thumbnail creation
                // succeeds.
                isSuccess &= thumbFile.createNewFile();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }

        // Both files are removed before throwing, so a failed creation leaves no half-made pair
        // behind.
        if (!isSuccess) {
            deleteFile(pictureFile);

            // Deleted inline rather than through deleteFile so the log names the thumbnail.
            boolean result = thumbFile.delete();
            if (!result) {
                LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            }
            throw (new InnerException("IOException creat file fail"));
        }
        try {
            // Only PlaySDKException and InnerException trigger deletion; any other exception
            // leaves both created files in place.
            remotePlayBack.capturePictrue(file, fileThumbNail, resources, useType);

        } catch (PlaySDKException e) {
            // 删除创建的文件
            deleteFile(pictureFile);
            deleteFile(thumbFile);
            throw e;
        } catch (InnerException e) {
            // 删除创建的文件
            deleteFile(pictureFile);
            deleteFile(thumbFile);
            throw e;
        }

        return file;
    }

    /**
     * Returns "<path>/<yyyyMMdd>/<yyyyMMddHHmmssSSS>_<devSN>_<device ID>" with no extension. For
     * example, month 3, day 7, 09:05:03 and 42 ms give a day folder ending "0307" and a name
     * containing "0307090503042". Both folders are created with mkdir, which makes only one level.
     */
    private String buildRecordFilePath(String path, String devSN) throws IOException {
        if (path == null) {
            return null;
        }
        if (devSN == null) {
            return null;
        }
        File rootFile = new File(path);
        if (!rootFile.exists()) {
            boolean result = rootFile.mkdir();
            if (!result) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        // One Calendar instance is read for every field, so the day folder and the file name
        // describe the same instant even across midnight.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give months 01 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String dirPath = String.format("%s/%04d%02d%02d", path, year, month, day);

        File file = new File(dirPath);
        if (!file.exists()) {
            // A failed mkdir is only logged; the later createNewFile in the caller then fails and
            // that failure is reported there.
            boolean result = file.mkdir();
            if (!result) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int mSecond = calendar.get(Calendar.MILLISECOND);

        // Appends the camera's device ID after devSN, so mCameraInfoEx must be non-null; both
        // callers check this first.
        String filePath = dirPath;
        filePath +=
                String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", year, month, day, hour, minute, second, mSecond,
                        devSN, mCameraInfoEx.getDeviceID());
        return filePath;
    }

    public void openSound() {
        if (remotePlayBack != null) {
            remotePlayBack.openSound();
        }
    }

    /**
     * 
     * @throws InnerException
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws RtspClientException
     * @throws CASClientSDKException 
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException,
            CASClientSDKException {
        // Does nothing until a start method has set mDeviceInfoEx.
        if (remotePlayBack == null || mDeviceInfoEx == null) {
            return;
        }
        int type = remotePlayBack.getPlayBackType();
        // Routes by stored type. CAS, UPNP and CLOUD use the new-device pause only when
        // isSupportV17 is true; otherwise they match no branch and nothing is paused.
        if (mDeviceInfoEx.isSupportV17() && (type == FETCH_TYPE_CAS || type == FETCH_TYPE_UPNP || type == FETCH_TYPE_CLOUD)) {
            remotePlayBack.pauseNewDevice();
        } else if (type == FETCH_TYPE_NETSDK) {
            // NETSDK sessions are paused through pauseByPisa.
            remotePlayBack.pauseByPisa();
        } else if (type == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "pauseByRtspClient");
            remotePlayBack.pauseByRtspClient();
        }
    }

    /**
     * Calls the playback object without a null check, relying on the constructor having made it.
     */
    public void resetStreamFlow() {
        remotePlayBack.resetStreamFlow();
    }

    /**
     * 
     * @throws InnerException
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws RtspClientException
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException {
        // Same routing as pausePlay, so resume must match the path that paused; NETSDK resumes
        // through resume().
        if (remotePlayBack == null || mDeviceInfoEx == null) {
            return;
        }
        int type = remotePlayBack.getPlayBackType();

        if (mDeviceInfoEx.isSupportV17() && (type == FETCH_TYPE_CAS || type == FETCH_TYPE_UPNP || type == FETCH_TYPE_CLOUD)) {
            remotePlayBack.resumeNewDevice();

        } else if (type == FETCH_TYPE_NETSDK) {
            remotePlayBack.resume();
        } else if (type == FETCH_TYPE_RTSP) {
            remotePlayBack.resumeByRtspClient();
        }
    }

    /**
     * Sets the local flag, then forwards the abort to the file search when one is set and always
     * to the playback object.
     */
    public void setAbort() {
        mAbort = true;
        if (remoteFileSearch != null) {
            remoteFileSearch.setAbort();
        }
        remotePlayBack.setAbort();
    }

    /**
     * 设置摄像机信息:包括设备、通道、连接方式
     *
     * @param cameraInfoEx
     */
    public void setCameraInoEx(CameraInfoEx cameraInfoEx) {
        mCameraInfoEx = cameraInfoEx;
    }

    public void setCurrentState(RemotePlayBackHelper.PlayState currentState) {
        mCurrentState = currentState;
    }

    /**
     * The same handler is handed to the playback object, which may post to it.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
        remotePlayBack.setHandler(mHandler);
    }

    public void setPlaySurface(SurfaceHolder surface) {
        if (remotePlayBack != null)
            remotePlayBack.setPlaySurface(surface);
    }

    public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch) {
        this.remoteFileSearch = remoteFileSearch;
    }

    public void setRemotePlayBackFile(RemotePlayBackFile file) {
        // Times are logged only for a non-null file; null is still stored, but the start methods
        // then fail on it.
        if (null != file) {
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + file.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + file.getStopTime());
        }
        remotePlayBackFile = file;

    }

    /**
     * Adds the current playback byte count to the total, month and day counters in LocalInfo, then
     * resets it so the next call does not count the same bytes twice.
     */
    public void setStreamFlow() {
        LocalInfo localInfo = LocalInfo.getInstance();

        // 记录播放流量
        long flow = getStreamFlow();

        // The stored date must be at least six characters long, or the substring call below
        // throws.
        String date = localInfo.getDate();
        Calendar calendar = Calendar.getInstance();
        String dateNew = String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // 累计流量
        localInfo.setTotleFlow(localInfo.getTotleFlow() + flow);

        // 当前流量
        localInfo.setCurFlow(flow);
        // 月流量
        if (date.substring(0, 6).equalsIgnoreCase(dateNew.substring(0, 6))) {
            // The month counter grows only when the first six characters of the stored and new
            // date strings match; otherwise it restarts at this session's flow.
            localInfo.setMonthFlow(localInfo.getMonthFlow() + flow);
        } else {
            localInfo.setMonthFlow(flow);
        }
        // 当日流量
        if (date.equalsIgnoreCase(dateNew)) {
            // The day counter grows only when the whole strings match; otherwise it restarts at
            // this session's flow.
            localInfo.setTodayFlow(localInfo.getTodayFlow() + flow);
        } else {
            localInfo.setTodayFlow(flow);
        }

        // 流量日期
        localInfo.setDate(dateNew);
        // Runs after the date is saved, so the next call compares against today's string.
        resetStreamFlow();
    }

    public void startPlay(List<RemoteFileInfo> list, List<CloudFileEx> cloudFileList) throws HCNetSDKException, InnerException,
            RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
        startFetchStamp = System.currentTimeMillis();
        if (remotePlayBack == null) {
            throw (new InnerException("play back obj equals null"));
        }

        // Same preconditions as newStartPlay: camera and playback file must already be set.
        String deviceSerial = mCameraInfoEx.getDeviceID();
        int channelNo = mCameraInfoEx.getChannelNo();
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        if (mDeviceInfoEx == null) {
            throw (new InnerException("mDeviceInfoEx equals null"));
        }
        boolean N1orR1 = false;
        DeviceInfoEx mainDeviceInfo = null;
        if (null != remotePlayBackFile.getRemoteFileInfo()) {
            if (!Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
                DeviceInfoEx belongDeviceInfo = DeviceManager.getInstance()
                        .getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
                if (null != belongDeviceInfo && belongDeviceInfo.isOnline()) {
                    // Marks the belong-device case for the channel offset below; the rest of the
                    // switch matches newStartPlay.
                    N1orR1 = true;

                    mainDeviceInfo = mDeviceInfoEx;
                    channelNo = mDeviceInfoEx.getBelongNo();
                    mDeviceInfoEx = belongDeviceInfo;
                }
            }
        }
        // 通过主设备取流时通道号偏移32
        int playChannelNo = N1orR1 ? channelNo + 32 : channelNo;

        // A stored type of 0 means no type has been chosen yet; it is chosen here by trying a
        // login.
        int playBackType = remotePlayBack.getPlayBackType();
        if (playBackType == 0) {
            long loginId = -1;
            try {
                // A login failure is swallowed and leaves loginId at -1, which sends playback to
                // RTSP below.
                loginId = mDeviceInfoEx.getLoginID(true);
            } catch (HCNetSDKException e) {
                e.printStackTrace();
            }
            // Both login branches make the same NETSDK call with the offset channel; getUpnp does
            // not change the outcome.
            if (mDeviceInfoEx.getUpnp() == 1 && loginId != -1) {
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_NETSDK");
                remotePlayBack.startPlay(remotePlayBackFile, (int) loginId, playChannelNo, mDeviceInfoEx,
                        mainDeviceInfo);
                remotePlayBack.setPlayBackType(FETCH_TYPE_NETSDK);
            } else if (loginId != -1) {
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_NETSDK");
                remotePlayBack.startPlay(remotePlayBackFile, (int) loginId, playChannelNo, mDeviceInfoEx,
                        mainDeviceInfo);
                remotePlayBack.setPlayBackType(FETCH_TYPE_NETSDK);
            } else {
                LogUtil.debugLog(TAG, "By RTSP get stream...fff");
                LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_RTSP");
                // The RTSP path gets channelNo without the +32 offset.
                remotePlayBack.startPlayByRtspClient(remotePlayBackFile, mDeviceInfoEx, channelNo, mainDeviceInfo,
                        list, cloudFileList);
                // The type is stored after the start call, so if that call throws it stays 0 and
                // the next startPlay chooses again.
                remotePlayBack.setPlayBackType(FETCH_TYPE_RTSP);
            }
            LogUtil.infoLog(TAG, "startplay: setPlayBackReget: false");
        } else if (playBackType == FETCH_TYPE_NETSDK) {
            // Unlike the 0 case, a login exception here propagates to the caller.
            long loginId = mDeviceInfoEx.getLoginID(true);
            LogUtil.debugLog(TAG, "By PSIA get stream...");
            LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_NETSDK");
            remotePlayBack.startPlay(remotePlayBackFile, (int) loginId, playChannelNo, mDeviceInfoEx, mainDeviceInfo);
            remotePlayBack.setPlayBackType(FETCH_TYPE_NETSDK);
        } else if (playBackType == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "By RTSP get stream..ccc.");
            LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_RTSP");
            remotePlayBack.startPlayByRtspClient(remotePlayBackFile, mDeviceInfoEx, channelNo, mainDeviceInfo,
                    list, cloudFileList);
            remotePlayBack.setPlayBackType(FETCH_TYPE_RTSP);
        }
    }

    /**
     * 开始录像
     * 
     * @throws InnerException
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws RtspClientException
     */
    public String startRecord(String path, Resources resources, int useType) throws HCNetSDKException, InnerException,
            PlaySDKException, RtspClientException {
        LogUtil.debugLog(TAG, "startRecord");
        if (path == null || remotePlayBack == null || mCameraInfoEx == null) {
            throw (new InnerException("obj == null", 400001));
        }
        if (path.equalsIgnoreCase("")) {
            throw (new InnerException("root path error", 400002));
        }
        String file = null;
        try {
            file = buildRecordFilePath(path, mCameraInfoEx.getCameraID());
        } catch (IOException e1) {
            throw (new InnerException(e1.getLocalizedMessage()));
        }
        if (file == null) {
            throw (new InnerException("file path == null", 400001));
        }
        String fileThumbNail = GenerateFilePath.generateThumbnailPath(file);
        if (fileThumbNail == null) {
            throw (new InnerException("thumbnail path == null", 400001));
        }
        // Extensions are added after deriving the thumbnail so it comes from the bare base path.
        file += ".mp4";
        fileThumbNail += ".jpeg";

        boolean isSuccess = true;

        File recordFile = new File(file);
        File thumbFile = new File(fileThumbNail);

        if (!recordFile.exists()) {
            try {
                isSuccess = recordFile.createNewFile();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }

        if (!thumbFile.exists()) {
            try {
                isSuccess &= thumbFile.createNewFile();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }

        if (!isSuccess) {
            deleteFile(recordFile);
            deleteFile(thumbFile);
            throw (new InnerException("IO Exception"));
        }
        LogUtil.debugLog(TAG, "try");
        // HCNetSDKException, PlaySDKException and InnerException delete both files before
        // rethrowing; an RtspClientException propagates without deletion.
        try {
            remotePlayBack.startRecord(file, fileThumbNail, resources, useType);

        } catch (HCNetSDKException e) {
            deleteFile(recordFile);
            deleteFile(thumbFile);
            throw e;
        } catch (PlaySDKException e) {
            deleteFile(recordFile);
            deleteFile(thumbFile);
            throw e;
        } catch (InnerException e) {
            deleteFile(recordFile);
            deleteFile(thumbFile);
            throw e;
        }

        return fileThumbNail;
    }

    /**
     * Calls all three stop paths whatever the stored type is, then logs out, so it can end a
     * session whose type is unknown.
     */
    public void stopAllPlay() {
        if (remotePlayBack != null) {
            remotePlayBack.stopPlay();
            remotePlayBack.newDeviceStopPlay();
            remotePlayBack.stopPlayByRtspClient();
        }

        if (null != mDeviceInfoEx) {
            mDeviceInfoEx.logout();

        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Unlike stopAllPlay, this stops only the path matching the stored type, then logs out.
        if (remotePlayBack == null || mDeviceInfoEx == null) {
            return;
        }
        int type = remotePlayBack.getPlayBackType();

        // CAS, CLOUD and UPNP use the new-device stop only when isSupportV17 is true; otherwise no
        // stop call is made for them.
        if (mDeviceInfoEx.isSupportV17() && (type == FETCH_TYPE_CAS || type == FETCH_TYPE_CLOUD || type == FETCH_TYPE_UPNP)) {
            remotePlayBack.newDeviceStopPlay();
        } else if (type == FETCH_TYPE_NETSDK) {
            remotePlayBack.stopPlay();
        } else if (type == FETCH_TYPE_RTSP) {
            remotePlayBack.stopPlayByRtspClient();
        }
        if (null != mDeviceInfoEx) {
            mDeviceInfoEx.logout();
        }
    }

    /**
     * No null check; relies on the constructor-made playback object.
     */
    public void stopRecord() {
        LogUtil.debugLog(TAG, "stopRecord");
        remotePlayBack.stopRecord();
    }

    /**
     * A cloud file always gives FETCH_TYPE_CLOUD. Otherwise a stored type other than 0 or CLOUD is
     * kept. When the stored type is 0 or CLOUD it is resolved again: inLan 1 gives CAS, else upnp
     * 1 gives UPNP, else RTSP. For example, a stored CLOUD type with inLan 0 and upnp 1 becomes
     * UPNP, so a device file does not stay on the cloud type.
     */
    private int resolveFetchType(boolean isPlayCloud) {
        int playBackType = FETCH_TYPE_NETSDK;
        if (isPlayCloud) {
            playBackType = FETCH_TYPE_CLOUD;
        } else {
            playBackType = remotePlayBack.getPlayBackType();
            if (playBackType == 0 || playBackType == FETCH_TYPE_CLOUD) {
                // 判断是否处于APP局域网环境
                int upnp = mDeviceInfoEx.getUpnp();
                boolean isLocalEnv = false;
                if (mDeviceInfoEx.getInLan() == 1) {
                    isLocalEnv = true;
                }

                if (isLocalEnv) {
                    playBackType = FETCH_TYPE_CAS;
                } else {
                    if (upnp == 1) {
                        playBackType = FETCH_TYPE_UPNP;
                    } else {
                        playBackType = FETCH_TYPE_RTSP;
                    }
                }
            }
        }
        return playBackType;
    }

}
