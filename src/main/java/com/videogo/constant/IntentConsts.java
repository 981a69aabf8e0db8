/*
 * Defines the string keys used to put and read extras on Android Intents, such as camera and
 * device information, ids, URLs, alarm data and Wi-Fi credentials. Each key is built by appending
 * a dot and an upper-case name to the private package prefix, so all keys share one namespace and
 * differ only in their suffix. The webview action key is written out as a literal but has the same
 * prefix. Sender and receiver must use the same constant, because a mismatched key makes the extra
 * read back as absent.
 */
package com.videogo.constant;

/**
 * Intent中使用的place holder。
 */
public class IntentConsts {
    /** 包名. */
    private static final String PACKAGE_NAME = "com.videogo";

    /** 摄像机集合. */
    public static final String EXTRA_CAMERA_INFO_LIST = PACKAGE_NAME + ".EXTRA_CAMERA_INFO_LIST";

    /** 摄像机信息. */
    public static final String EXTRA_CAMERA_INFO = PACKAGE_NAME + ".EXTRA_CAMERA_INFO";

    /** 摄像机ID. */
    public static final String EXTRA_CAMERA_ID = PACKAGE_NAME + ".EXTRA_CAMERA_ID";

    /** 设备信息. */
    public static final String EXTRA_DEVICE_INFO = PACKAGE_NAME + ".EXTRA_DEVICE_INFO";

    /** 设备序列号. */
    public static final String EXTRA_DEVICE_ID = PACKAGE_NAME + ".EXTRA_DEVICE_ID";

    /** 扫描设备序列号. */
    public static final String EXTRA_DEVICE_CODE = PACKAGE_NAME + ".EXTRA_DEVICE_CODE";

    /** 设备类型. */
    public static final String EXTRA_DEVICE_TYPE = PACKAGE_NAME + ".EXTRA_DEVICE_TYPE";

    /** URL地址. */
    public static final String EXTRA_URL = PACKAGE_NAME + ".EXTRA_URL";

    /** 摄像机名称. */
    public static final String EXTRA_NAME = PACKAGE_NAME + ".EXTRA_NAME";

    /** 原密码. */
    public static final String EXTRA_OLD_SAFE_PWD = PACKAGE_NAME + ".EXTRA_OLD_SAFE_PWD";

    /** 摄像机通道号. */
    public static final String EXTRA_CAMERA_NO = PACKAGE_NAME + ".EXTRA_CAMERA_NO";

    /** 网络诊断探测器信息. */
    public static final String EXTRA_DETECTOR_INFO = PACKAGE_NAME + ".EXTRA_DETECTOR_INFO";
    
    /** OAuth登录. */
    public static final String EXTRA_LOGIN_OAUTH = PACKAGE_NAME + ".EXTRA_LOGIN_OAUTH";

    /** 推送信息. */
    public static final String EXTRA_PUSH = PACKAGE_NAME + ".EXTRA_PUSH";

    /** 告警信息. */
    public static final String EXTRA_ALARM_INFO = PACKAGE_NAME + ".EXTRA_ALARM_INFO";

    /** 告警时间. */
    public static final String EXTRA_ALARM_TIME = PACKAGE_NAME + ".EXTRA_ALARM_TIME";


    /** Android设备连接的WIFI的ssid. */
    public static final String EXTRA_WIFI_SSID = PACKAGE_NAME + ".EXTRA_WIFI_SSID";

    /** Android设备连接的WIFI的password. */
    public static final String EXTRA_WIFI_PASSWORD = PACKAGE_NAME + ".EXTRA_WIFI_PASSWORD";
    
    /**
     * Key for passing an RTSP stream address, the kind of URL that DemoRealPlayer.startPlay takes.
     */
    public static final String EXTRA_RTSP_URL = PACKAGE_NAME + ".EXTRA_RTSP_URL";
    /** webview相关动作. */
    public static final String EXTRA_WEBVIEW_ACTION = "com.videogo.EXTRA_WEBVIEW_ACTION";

}
