/*
 * Holds process-wide static values: the portrait screen size, the status bar height and the
 * storage directory paths. The strings start empty and the ints start at 0 until other code
 * assigns them. Readers such as ShareTempUnit therefore depend on those assignments having run
 * first.
 */
package com.norvidor.rmt.common;

public class Settings {

    /**
     * ShareTempUnit writes P_HEIGHT and P_WIDTH into the shared package as window_h and window_w.
     */
    public static int  P_HEIGHT;                                          // 竖屏高度
  
    public static int  P_WIDTH;                                           // 竖屏宽度

    public static int  STATUS_HEIGHT;                                     // 状态栏高度

    public static String S1_PATH        = "";

    public static String BASE_PATH      = "";                             // 根目录

    public static String TEMP_PATH      = "";                             // 临时文件目录

    public static String CACHE_PATH     = "";                                    // 图片缓存目录

    public static String SHARED_PATH    = "";                                       // 分享文件路径

    public static String DEVICE_ICON_PATH="";
    /**
     * 用以存放IrData的目录
     */
    public static String IR_DATA_PATH   = "";

    public static String CON_CODE="";

    public static String FOLDER_ICON_PATH="";                           //文件夹ICON路径

    public static String SCENE_ICON_PATH="";                            //场景图标路径

    /**
     * ShareTempUnit deletes and rebuilds this directory on every share, so it should hold nothing
     * else.
     */
    public static String SHARE_RM_PATH="";                              //分享原始文件路径

    public static String DNA_PATA="";

    public static String M1_PATA="";                                             //M1原始文件路径

    public static String AD_PATH="";                                //广告图片路径
}
