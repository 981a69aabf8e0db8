/*
 * Registers, reports and unregisters this client with a push server by building query-string URLs
 * and sending them through HttpUtils.httpsSend, and starts or stops the local push service.
 * registerPushAccount takes the server address from AppManager's ServerInfo. On a "1" reply it
 * saves that host and the device token in the "androidpn" preferences, then calls
 * reportToPushService, which reads them back. unregisterPushAccount reads the same saved values,
 * clears them, stops the service and then asks the server to log out. Each request picks type 4 or
 * 1 from LocalInfo's GCM-running flag, and that flag also decides which service start and stop act
 * on.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.main.ServerInfo;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.IOException;

/**
 * Android PushNotification 推送工具类
 */
public class AndroidpnUtils {
    private static String TAG = "AndroidpnUtils";

    /**
     * 注册推送账号
     *
     * @param context
     * @param devicetoken deviceToken
     * @throws java.io.IOException
     */
    public static void registerPushAccount(Context context, String devicetoken)
            throws IOException {

        // Without an access token the method returns quietly, with no request and no exception, so
        // callers can't tell this case from a successful registration.
        String accessToken = LocalInfo.getInstance().getAccessToken();
        if (null == accessToken || accessToken.isEmpty()) {
            // 未登录则不进行注册
            return;
        }
        LocalInfo localInfo = LocalInfo.getInstance();
        String userName = localInfo.getUserName();
        if (userName == null || "".equals(userName)) {
            userName = localInfo.getUserName();
        }
        String versionName = localInfo.getVersionName();
        String responseCode = "";
        boolean isSuccess = true;
        // Stays empty unless ServerInfo is found; it is then set to "pushAddr:pushHttpsPort", so
        // address a and port p give "a:p", which becomes the host part of the URL.
        String leaderHost = "";

        try {
            LogUtil.debugLog(TAG, "get leader address...");

            // A null ServerInfo and a BaseException end the same way: isSuccess turns false, no
            // request is sent, and the IOException thrown below carries an empty code.
            ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
            if (serverInfo != null) {
                leaderHost = serverInfo.getPushAddr() + ":" + serverInfo.getPushHttpsPort();
            } else {
                isSuccess = false;
                LogUtil.errorLog(TAG, "get leader address is null");
            }
        } catch (BaseException e) {
            isSuccess = false;
            LogUtil.errorLog(TAG, "get leader address failed", e);
        }

        if (isSuccess) {

            LogUtil.debugLog(TAG, "getDeviceID()...");

            StringBuilder parameter = new StringBuilder();
            parameter.append("https://");
            parameter.append(leaderHost);
            parameter.append("/inter.do?action=register");
            parameter.append("&username=" + userName + "");
            // The GCM flag is read at call time; when it is set the request sends type 4,
            // otherwise type 1. The report and logout URLs repeat the same choice.
            if (localInfo.getGCMRunning()) {
                parameter.append("&type=4");
            } else {
                parameter.append("&type=1");
            }
            parameter.append("&sim=" + localInfo.getHardwareCode() + "");        //设备识别号
            parameter.append("&token=" + devicetoken + "");
            parameter.append("&ver=" + versionName);
            parameter.append("&sessionid=" + accessToken);

            LogUtil.debugLog(TAG, "parameter=" + parameter.toString());
            // Only the exact reply "1" counts as success; any other string, including an empty
            // one, clears isSuccess so the method throws after this block.
            responseCode = HttpUtils.getInstance().httpsSend(parameter.toString());

            if (TextUtils.equals(responseCode, "1")) {
                SharedPreferences sharedPrefs = context.getSharedPreferences(
                        Constants.ANDROIDPN_PREFERENCE_NAME, Context.MODE_PRIVATE);
                Editor editor = sharedPrefs.edit();
                editor.putString(Constants.LEADER_HOST, leaderHost);
                editor.putString(Constants.DEVICE_TOKEN, devicetoken);
                // commit writes synchronously, and it has to happen before reportToPushService,
                // because that method reads the host and token back from these preferences rather
                // than taking them as arguments.
                editor.commit();

                //再次向服务器上报向服务端注册后可能修改的信息
                reportToPushService(context);
            } else {
                isSuccess = false;
            }
        }

        if (!isSuccess) {
            throw new IOException("Post failed with error code " + responseCode);
        }
    }

    /**
     * 删除推送账号
     *
     * @param sharedPrefs
     * @return void
     */
    public static void removePushAccount(SharedPreferences sharedPrefs) {
        // 取消注册
        Editor editor = sharedPrefs.edit();
        // Clears the saved leader host and device token plus the XMPP host and port keys in one
        // commit; removing a key that is absent has no effect, so calling this twice does no harm.
        editor.remove(Constants.LEADER_HOST);
        editor.remove(Constants.DEVICE_TOKEN);
        editor.remove(Constants.XMPP_HOST);
        editor.remove(Constants.XMPP_PORT);
        editor.commit();
    }

    /**
     * 上报信息到 中心推送服务器
     *
     * @param context
     * @return void
     */
    public static void reportToPushService(Context context) {
        LocalInfo localInfo = LocalInfo.getInstance();

        SharedPreferences sharedPrefs = context.getSharedPreferences(
                Constants.ANDROIDPN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Both values come from the last successful registration; if nothing was saved, each
        // defaults to an empty string and goes into the URL as it is.
        String leaderHost = sharedPrefs.getString(Constants.LEADER_HOST, "");
        String devicetoken = sharedPrefs.getString(Constants.DEVICE_TOKEN, "");

        StringBuilder param = new StringBuilder();
        param.append("https://");
        param.append(leaderHost);
        param.append("/inter.do?action=report");                                            //上报信息
        param.append("&username=" + localInfo.getUserName() + "");                                        //用户名
        param.append("&deviceid=").append(devicetoken);                                        //deviceToken
        param.append("&hardcode=").append(localInfo.getHardwareCode());                        //设备识别号
        param.append("&osversion=").append(android.os.Build.VERSION.RELEASE);                //系统版本号
        if (localInfo.getGCMRunning()) {
            param.append("&type=4");
        } else {
            param.append("&type=1");
        }
        param.append("&clientversion=").append(localInfo.getVersionName());                    //终端版本号

        param.append("&sessionid=").append(LocalInfo.getInstance().getAccessToken());
        //用户最新位置信息
        if (localInfo.getMyLocation() != null) {
            // Location is sent as longitude, a pipe, then latitude; for example, longitude 120.5
            // and latitude 30.25 give "gps=120.5|30.25". Without a location the parameter is left
            // out.
            param.append("&gps=").append(
                    localInfo.getMyLocation().getLongitude() + "" + "|"
                            + localInfo.getMyLocation().getLatitude());
        }

        param.append("&tag=1");

        String responseCode = HttpUtils.getInstance().httpsSend(param.toString());
        // A reply other than "1" is only logged, with no exception and no retry, so
        // registerPushAccount still completes normally after a failed report.
        if (!TextUtils.equals(responseCode, "1")) {
            LogUtil.errorLog(TAG, "reportToPushService failed:" + responseCode);
        }
    }

    /**
     * 启动Push服务器 自动判断是GCM推送还是自己的push推送
     *
     * @param context
     */
    public static void startPushServer(Context context) {

        LogUtil.debugLog(TAG, "push startPushServer() ");
        // The wake lock is taken only on the non-GCM path, and stopPushServer releases it only on
        // that path, so the GCM flag has to stay the same between a start and its matching stop
        // for the lock calls to pair up.
        if (LocalInfo.getInstance().getGCMRunning()) {
            Intent intent = GCMService.getIntent();
            context.startService(intent);
        } else {
            Intent intent = NotificationService.getIntent();
            context.startService(intent);
            // 获得CPU唤醒锁，以免CPU进入休眠状态
            Utils.acquireWakeLock(context);
        }

    }

    /**
     * 停止Push服务器 自动判断是GCM推送还是自己的push推送
     *
     * @param context
     */
    public static void stopPushServer(Context context) {

        LogUtil.debugLog(TAG, "push startPushServer() ");
        if (LocalInfo.getInstance().getGCMRunning()) {
            Intent intent = GCMService.getIntent();
            context.stopService(intent);
        } else {
            Intent intent = NotificationService.getIntent();
            context.stopService(intent);
            // 释放唤醒锁
            Utils.releaseWakeLock();
        }
    }

    /**
     * 注销推送账号
     *
     * @param context
     * @throws IOException
     */
    public static void unregisterPushAccount(Context context) throws IOException {
        LocalInfo localInfo = LocalInfo.getInstance();
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                Constants.ANDROIDPN_PREFERENCE_NAME, Context.MODE_PRIVATE);


        // Host and token are read before removePushAccount deletes them; if these steps were
        // swapped, both values would be empty and the logout request would be skipped.
        String leaderHost = sharedPrefs.getString(Constants.LEADER_HOST, "");
        String deviceid = sharedPrefs.getString(Constants.DEVICE_TOKEN, "");

        // Local state is cleared and the service stopped before any network call, so both happen
        // even when no host is saved or the logout request fails.
        removePushAccount(sharedPrefs);
        if (LocalInfo.getInstance().getGCMRunning()) {
            GCMRegistrar.setRegisteredOnServer(context, false);
        }
        AndroidpnUtils.stopPushServer(context);

        String responseCode;


        // Returns without an exception when no host was saved, for example after a failed or
        // skipped registration or a second unregister call.
        if (leaderHost == null || leaderHost.isEmpty()) {
            LogUtil.debugLog(TAG, "push leaderHost 为空 没有向服务器发起注销 推送请求 ");
            return;
        }

        StringBuilder parameter = new StringBuilder();
        parameter.append("https://");
        parameter.append(leaderHost);
        parameter.append("/inter.do?action=logout");
        parameter.append("&username=").append(localInfo.getUserName());
        parameter.append("&sessionid=").append(LocalInfo.getInstance().getAccessToken());
        if (localInfo.getGCMRunning()) {
            parameter.append("&type=4");
        } else {
            parameter.append("&type=1");
        }
        parameter.append("&deviceid=").append(deviceid);

        LogUtil.debugLog(TAG, "push parameter  = " + parameter.toString());

        responseCode = HttpUtils.getInstance().httpsSend(parameter.toString());
        // A reply other than "1" throws IOException, but the saved keys are already gone and the
        // service already stopped by then.
        if (TextUtils.equals(responseCode, "1")) {
            LogUtil.debugLog(TAG, "Push 通知服务器注销推送成功。。。");
        } else {
            LogUtil.debugLog(TAG, "Push 通知服务器注销推送失败。。。");
            throw new IOException("Post failed with error code " + responseCode);
        }
    }

}
