package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;

import com.videogo.constant.Config;
import com.videogo.util.LocalInfo;

/**
 * GCM 公共的 一些 常量（名字） 或 方法
 * <p/>
 * 此类封装一些GCM里公共调用的方法 及一些通用属性
 */
public final class CommonUtilities {

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Notifies UI to display a message.
     * <p/>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // This broadcast goes out only when logging is enabled and GCM is running. Otherwise the
        // message is dropped without notice.
        if (Config.LOGGING && LocalInfo.getInstance().getGCMRunning()) {
            Intent intent = new Intent(Constants.NOTIFICATION_RECEIVED_ACTION);
            intent.putExtra(Constants.NOTIFICATION_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Notifies UI to display a message.
     * <p/>
     * 注意  ！！！！！！      CommonUtilities 是 GCM 的 通信 ，       AndroidPN 本地推送 这里定义的另外一个 内部通信 工具
     * <p/>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context   application's context.
     * @param message   message to be displayed.
     * @param extraText
     */
    public static void displayMessage(Context context, String message, String extraText) {
        // Unlike the two-argument overload, this one ignores Config.LOGGING. It broadcasts
        // whenever GCM is running and also carries the extra text.
        if (LocalInfo.getInstance().getGCMRunning()) {
            Intent intent = new Intent(Constants.NOTIFICATION_RECEIVED_ACTION);
            intent.putExtra(Constants.NOTIFICATION_MESSAGE, message);
            intent.putExtra(Constants.NOTIFICATION_EXT, extraText);
            context.sendBroadcast(intent);
        }
    }

    /**
     * GCM demo server URL.
     */
    static final String GCM_DEMO_URL = "http://push.example/gcm-demo";
}
