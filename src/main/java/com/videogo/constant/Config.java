package com.videogo.constant;

/**
 * 配置文件
 */
public class Config {

    /**
     * 应用版本号
     */
    public static final String VERSION = "v.1.5.20141030";

    /**
     * 是否需要打印日志
     */
    public static boolean LOGGING = true;

    /**
     * 是否启用统计功能
     */
    public static final boolean STAT_SWITCH = false;

    /**
     * 是否启用GCM
     */
    public static final boolean USE_GCM = false;

}
