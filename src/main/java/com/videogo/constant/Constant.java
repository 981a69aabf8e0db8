/*
 * Holds application-wide constants: platform type, thread pool and I/O buffer sizes, size units, a
 * day length, preference names, broadcast actions, the snapshot server, and password, view,
 * refresh and cache limits. CPU_NUMS is read from the runtime when the class loads, and POOL_SIZE
 * and THUMBNAILS_SIZE are non-final, so they can change at run time. MB is 1024 × 1000 =
 * 1,024,000, and GB is 1024 × MB = 1,048,576,000, computed as long because of the 1024L factor.
 * The day length, 86,400,000, fits in int before it is widened to long.
 */
package com.videogo.constant;

/**
 * 常量相关
 */
public class Constant {

    /**
     * 运行平台
     * <ul>
     * <li>1：ios</li>
     * <li>2：android</li>
     * </ul>
     */
    public final static int ANDROID_TYPE = 2;

    /**
     * 系统CPU数量
     */
    public static int CPU_NUMS = Runtime.getRuntime().availableProcessors();

    /**
     * 线程池中线程数量
     */
    public static int POOL_SIZE = 3;

    /**
     * IO读取写入buffer大小
     */
    public static final int IO_BUFFER_SIZE = 4096;

    /**
     * MB
     */
    public static final long MB = 1024 * 1000;

    /**
     * KB
     */
    public static final long KB = 1000;

    /**
     * GB
     */
    public static final long GB = 1024L * MB;


    /**
     * 一天的毫秒数
     */
    public static final long MILLISSECOND_ONE_DAY = 24 * 3600 * 1000;


    /**
     * 存储用户信息的SharedPreference名称
     */
    public static final String VIDEOGO_PREFERENCE_NAME = "videoGo";


    /**
     * 设备信息缓存
     */
    public static final String DEV_INFO_PREFERENCE_NAME = "devinfo";
    /**
     * 设备信息缓存
     */
    public static final String DEV_INFO_SAFEMODE_NAME = "devinfosafemode";

    /**
     * OAUTH登录成功后的广播
     */
    public static final String OAUTH_SUCCESS_ACTION = "com.vedeogo.action.OAUTH_SUCCESS_ACTION";
    /**
     * 消息中心有消息变化广播
     */
    public static final String NOTIFIER_ALARM_LIST_CHANGE_ACTION = "com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION";


    /**
     * 抓拍URL
     */
    public static final String SNAP_URL_AND_PORT = "http://snap.camera-cloud.example:99";
    /**
     * Host name alone, without scheme or port, matching the host in SNAP_URL_AND_PORT.
     */
    public static final String SNAP_ADDR = "snap.camera-cloud.example";
    /**
     * 最大密码长度
     */
    public static final int PSW_MAX_LENGTH = 16;

    /**
     * 实际显示的高和宽的比例，即16:9
     */
    public static final float LIVE_VIEW_RATIO = 9f / 16;

    /**
     * 刷新间隔
     */
    public static final int REFRESH_TIME_INTERVAL = 180000;

    /**
     * 缩略图缓存的最大数量
     */
    public static int THUMBNAILS_SIZE  = 4;



}
