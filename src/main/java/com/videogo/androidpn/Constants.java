/*
 * Holds shared string constants for the push code: SharedPreferences keys used in the "androidpn"
 * file, the Intent action and extra names used to broadcast received notifications, and server
 * error-code strings. AndroidpnUtils writes LEADER_HOST and DEVICE_TOKEN after a successful
 * registration and reads them for reporting and logout. removePushAccount deletes those two keys
 * along with XMPP_HOST and XMPP_PORT.
 */
package com.videogo.androidpn;

public class Constants {

    /**
     * 通知服务器返回错误码
     */

    public static final String ANDROID_PARAMETER_ERROR = "100";

    public static final String ANDROID_INTERNAL_ERROR = "101";

    public static final String APIKEY = "1234567890";

    /**
     * Preference key for the "address:port" string saved by registerPushAccount; a non-empty value
     * is what lets unregisterPushAccount send its logout request.
     */
    public static final String LEADER_HOST = "LEADER_HOST";

    public static final String API_KEY = "API_KEY";

    /**
     * Push 连接管理服务地址
     */
    public static final String XMPP_HOST = "XMPP_HOST";

    /**
     * Push 连接管理服务端口
     */
    public static final String XMPP_PORT = "XMPP_PORT";
    /**
     * Push 连接管理服务接收端口
     */
    public static final String XMPPPORT = "5222";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

    /**
     * 通知扩展内容的 intent key值
     */
    public static final String NOTIFICATION_EXT = "NOTIFICATION_EXT";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String NOTIFICATION_RECEIVED_ACTION = "com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION";

    /**
     * 通知ID
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static final String VERSION = "VERSION";

    public static final String DEVICE_ID = "DEVICE_ID";

    //重新配置的token 也就是register成功后的token
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";

    public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";

    public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";


    /**
     * XMPP用户名
     */

    public static final String XMPP_USERNAME = "XMPP_USERNAME";

    /**
     * XMPP密码
     */
    public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

    /**
     * 回调Activity的包名
     */
    public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";

    /**
     * 回调Activity的类名
     */
    public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";
    /**
     * Preference's name.
     */
    public static final String ANDROIDPN_PREFERENCE_NAME = "androidpn";

}
