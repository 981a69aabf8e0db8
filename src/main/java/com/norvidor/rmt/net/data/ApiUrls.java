/*
 * Central table of request URLs. Most are templates with positional placeholders filled by
 * String.format; for example, GET_APP_BACK_LIST takes user, id, timestamp and token in that order.
 * Every template under /rest/1.0 ends with a timestamp and a token, so the two must be supplied as
 * a pair. The authorize and QR-code endpoints end in "access_token=", so the token has to be
 * appended to them. Entries without placeholders, such as the scene ones, are used as they stand.
 */
package com.norvidor.rmt.net.data;

/**
 * Holds constants only. Arguments are inserted as given, so any encoding is the caller's job, as
 * AppDataBackupParam does for user.
 */
public class ApiUrls {
    /**
     * DNA数据下载
     */
    public static final String DOWN_LOAD_DNA_DATA_URL        = "http://clouddb.example/rest/1.0/dnadb";

    /**
     * APP备份列表
     */
    public static final String GET_APP_BACK_LIST              = "http://clouddb.example/rest/1.0/backup?method=list&user=%1$s&id=%2$s&timestamp=%3$s&token=%4$s";

    /**
     * APP数据按行下载
     */
    public static final String DOWN_APP_DATA                 = "http://clouddb.example/rest/1.0/backup?method=download&pathname=%1$s&timestamp=%2$s&token=%3$s";

    /**
     * APP数据按行删除
     */
    public static final String DELETE_CLOUD_BACK             = "http://clouddb.example/rest/1.0/backup?method=delete&pathname=%1$s&Openid=%2$s&timestamp=%3$s&token=%4$s";

    /**
     * APP数据上传
     */
    public static final String UPLOAD_APP_DATA               = "http://clouddb.example/rest/1.0/backup?method=upload&user=%1$s&ID=%2$s&timestamp=%3$s&token=%4$s";

    /**
     * Weixin request_token;
     */
    public static final String WEIXIN_REQUEST_TOKEN           = "http://wechat-gateway.example/control/key";
    /**
     * weixin request_authorize
     */
    public static final String WEIXIN_REQUEST_AUTHORIZE       = "https://api.weixin.qq.com/device/authorize_device?access_token=";
    /**
     * weixin request_qrcode
     */
    public static final String WEIXIN_REQUEST_QR              = "https://api.weixin.qq.com/device/create_qrcode?access_token=";
    /**
     * 情景模式-注册并保存情景模式
     */
    public static final String UPLOAD_SCENE_URL               = "http://clouddb.example/scene/upload";

    /**
     * 情景模式-获取所有情景模式
     */
    public static final String GET_SCENE_LIST_URL             = "http://clouddb.example/scene/scenelist";

    /**
     * 情景模式-删除情景模式
     */
    public static final String DELETE_SCENE_URL               = "http://clouddb.example/scene/scdelete";

    /**
     * 情景模式-执行情景模式
     */
    public static final String EXECUTE_SCENE_URL              = "http://clouddb.example/scene/trigger";

    /**
     * 情景模式-定时情景模式
     */
    public static final String SCENE_TIMER_URL                = "http://clouddb.example/scene/timing";

    /**
     * 情景模式-查询情景模式定时结果
     */
    public static final String QUERY_SCENE_TIMER_URL          = "http://clouddb.example/scene/tmquery";

    /**
     * 情景模式-删除情景模式定时
     */
    public static final String DELETE_SCENE_TIMER_URL         = "http://clouddb.example/scene/tmdelete";

    /**
     * 情景模式-查询情景模式执行情况
     */
    public static final String QUERY_SCENE_EXCECUTE_RESULT_URL = "http://clouddb.example/scene/tmresult";

    /**
     * 情景模式-开启情景模式定时
     */
    public static final String OPEN_SCENE_TIMER_URL           = "http://clouddb.example/scene/open";

    /**
     * 情景模式-关闭情景模式定时
     */
    public static final String CLOSE_SCENE_TIMER_URL          = "http://clouddb.example/scene/close";

    /**
     * 获取网络电台最新更新时间
     */
    public static final String SPK_GET_NET_RADIO_UPDATE_TIME  = "http://ms1.example:8090/spkchannel?method=getupdatetime";

    /**
     * 获取网络电台全部列表
     */
    public static final String SPK_GET_ALL_RADIO_LIST         = "http://ms1.example:8090/spkchannel?method=getall";

    /**
     * M1固件版本
     */
    public static final String M1_VERSION_URL                 = "http://cloud.example/sw/musicbox/stable/version.html";
    
    /**
     * 固件更新列表
     */
    public static final String FIRMWARE_UPDATA_LIST                 = "http://cloud.example/version/%1$s";
    
    
    /**
     * 遥控码共享
     */
    public static final String BASE_URL = "http://clouddb.example/";
    /**
     * Takes ten arguments in this order: user, id, factory, model, type, template, desc, share,
     * timestamp, token. The two-digit %10$s index is accepted by String.format.
     */
    public static final String UPLOAD_TEMP_URL                   = "http://clouddb.example/rest/1.0/share?method=upload&user=%1$s&id=%2$s&factory=%3$s&model=%4$s&type=%5$s&template=%6$s&&desc=%7$s&share=%8$s&timestamp=%9$s&token=%10$s";
    /**
     * Arguments in order: keyword, timestamp, token.
     */
    public static final String CHECK_RM_TEMP                 = "http://clouddb.example/rest/1.0/share?method=query&keyword=%1$s&timestamp=%2$s&token=%3$s";
    /**
     * Arguments in order: path, timestamp, token.
     */
    public static final String DOWN_RM_TEMP                   = "http://clouddb.example/rest/1.0/share?method=download&path=%1$s&timestamp=%2$s&token=%3$s";
    
    
    /**
     * S1获取设备信息的需要的接口
     */
    public static final String S1_GET_SENSOR_INFO             = "http://192.168.1.81:80/sensor/getinfo";
    /**
     * Like S1_GET_SENSOR_INFO, these point at a fixed local host and port rather than a formatted
     * device address, so they reach a device only at that address.
     */
    public static final String S1_GET_IFTTT_INFO              = "http://192.168.1.81:80/sensor/tasklist/downapp";
    public static final String S1_ADD_IFTTT                   = "http://192.168.1.81:80/sensor/tasklist/upload";
}
