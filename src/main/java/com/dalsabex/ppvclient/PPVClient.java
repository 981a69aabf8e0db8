/*
 * Exposes a native device client through one lazily created instance. Static calls set up and free
 * the library, and instance calls connect to a device, start and stop live play, check a password,
 * read disk status, search recordings and report per-step timing. Several methods take
 * caller-created objects such as ST_DISKSTATUS, ABS_TIME or a List for the native side to work
 * with, and later calls take int handles as their first argument.
 */
package com.dalsabex.ppvclient;

import java.util.List;

public class PPVClient {

    public static final int PPVCLIENT_PROGRESS_SETUP = 256;
    public static final int PPVCLIENT_PROGRESS_SETUP_FAIL = 257;
    public static final int PPVCLIENT_PROGRESS_PLAY = 258;
    public static final int PPVCLIENT_PROGRESS_PLAY_FAIL = 259;
    public static final int PPVCLIENT_PROGRESS_COMPELETE = 260;

    static {
        // A failed load is printed, not rethrown, so the failure surfaces as UnsatisfiedLinkError
        // at the first native call.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("PPVClientSDK");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private PPVClient() {
    }

    public static native int PPVInitLib(); // 初始化库；初始化成功0，失败-1

    /**
     * A Java short is signed, so a port above 32767 must be passed in its wrapped form: port 40000
     * is sent as (short) 40000, which is -25536.
     */
    public static native int PPVInitLibEx(short nRCServerPort, short nAudioData, short wSnapServerPort, short wReserved); // 初始化库；初始化成功0，失败-1

    public static native int PPVFiniLib(); // 释放SDK占用的所有资源；成功0，失败-1

    public native int PPVConnectDeviceByACS(String szDeviceId, ST_ACCESS_SERVER_INFO struAccessInfo,
                                            ProgressNotifyCallBack progress, int nVideoQuality, int nSpeed); // 成功0，失败-1

    public native void PPVDisConnectDevice(int nHandle);    //断开设备连接

    public native boolean PPVGetStepInfo(List<ST_STEP_INFO> listStepInfo); // 获取连接、取流等每一步的状态信息

    public native int PPVRealPlayStart(int nHandle, int nChannelNO, int nWndHandle, AVDataCallBack callBack, int mode, ProgressNotifyCallBack progressNotifyCallBack, int nTimeout);//nTimeout:超时时间(s)，默认-1;成功0，失败-1

    public native void PPVRealPlayStop(int nRealHandle);    //播放停止

    public native boolean PPVValidatePwd(int nDeviceHandle, String szUserName, String szUserPwd);//校验设备密码

    public native boolean PPVGetDiskStatus(int nDeviceHandle, ST_DISKSTATUS struDiskStatus);//获取设备磁盘状态

    public native boolean PPVFindFile(int nDeviceHandle, int nRecordType, int nChannelNO, ABS_TIME struStartTime, ABS_TIME struStopTime, List<ST_FINDFILE> listFindFile);//搜索文件

    private static PPVClient mPPVClient = null;

    /**
     * Returns one shared instance, creating it on the first call; the constructor is private.
     */
    public static PPVClient getInstance() {
        if (mPPVClient == null) {
            mPPVClient = new PPVClient();
        }
        return mPPVClient;
    }

}
