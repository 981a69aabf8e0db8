package com.videogo.remoteplayback;

/**
 * 回放消息
 */
public class RemotePlayBackMsg {
    /** 回放结束 */
    public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    /** 抓图成功 */
    public static final int MSG_CAPTURE_PICTURE_SUCCESS = 202;
    /** 抓图失败 */
    public static final int MSG_CAPTURE_PICTURE_FAIL = 203;
    /** 请求播放成功 */
    public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
    /** 播放失败 */
    public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    /** 分辩率改变 */
    public static final int MSG_REMOTEPLAYBACK_RATIO_CHANGED = 207;
    /** 连接异常 */
    public static final int MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION = 208;
    /** 设备加密密码错误 */
    public static final int MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR = 209;
    /** 设备密码错误 */
    public static final int MSG_REMOTEPLAYBACK_PASSWORD_ERROR = 210;
    /** 开始录像成功 */
    public static final int MSG_START_RECORD_SUCCESS = 212;
    /** 开始录像失败 */
    public static final int MSG_START_RECORD_FAIL = 213;
    /** 开始播放 */
    public static final int MSG_REMOTEPLAYBACK_PLAY_START = 214;
    /** 开始连接 */
    public static final int MSG_REMOTEPLAYBACK_CONNECTION_START = 215;
    /** 连接成功 */
    public static final int MSG_REMOTEPLAYBACK_CONNECTION_SUCCESS = 216;
    /** 获取摄像机信息成功 */
    public static final int MSG_GET_CAMERA_INFO_SUCCESS = 217;
    /** 查找文件列表成功 */
    public static final int MSG_REMOTEPLAYBACK_SEARCH_FILE_SUCCUSS = 218;
    /** 查找文件列表失败 */
    public static final int MSG_REMOTEPLAYBACK_SEARCH_FILE_FAIL = 219;
    /** 查找文件列表无视频文件 */
    public static final int MSG_REMOTEPLAYBACK_SEARCH_NO_FILE = 220;
}
