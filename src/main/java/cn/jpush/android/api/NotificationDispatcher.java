/*
 * Builds, posts and cancels status-bar notifications for push messages, and downloads the image or
 * file a message needs before it is shown. handleNotification is the entry point: it moves work
 * off PushService's main thread, then dispatchMessage prepares the message, downloads what it
 * needs, and either calls showNotification or broadcasts the message. showNotification either uses
 * a version-selected PushNotificationBuilder for local custom messages or calls buildNotification
 * for the rest. Numeric IDs come from getNotificationId and toNotificationId, so the cancel
 * methods can recompute the ID a message was posted under. The static pendingCancelIds queue is
 * shared by showNotification and cancelPendingNotifications.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.database.CustomPushMessage;
import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.DirectoryManager;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PreferenceUtil;
import cn.jpush.android.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.Adler32;

public final class NotificationDispatcher {
    /**
     * Every text constant the class uses, looked up by position; filled once by the static
     * initializer, so reordering the literals shifts the meaning of every strings[n] use below.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each literal is decoded on its own into the same index, so strings[i] always corresponds
        // to encoded[i].
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    // 待取消的ID
    private static Queue<Integer> pendingCancelIds = new LinkedList<>();

    // 字符串以五位循环掩码逐字符异或存放
    private static String decode(String s) {
        // The mask depends only on the position modulo 5; for example, position 7 gives 7 % 5 = 2
        // and mask 82. XOR with the same mask undoes itself, so decoding a decoded string returns
        // the input, and intern makes equal results share one instance.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 1;
                    break;
            }
            cs[i] = (char) (mask ^ cs[i]);
        }
        return new String(cs).intern();
    }

    // 根据类型选择默认icon
    private static int getDefaultIconRes(int mLock) {
        // Maps the message priority level to a fixed icon resource ID. Level -1 looks the icon up
        // in the app's own resources and falls back to the same ID as level 2 when that lookup
        // fails.
        int mPhoneNo = 0;
        switch (mLock) {
            case 0:
                mPhoneNo = 17301647;
                break;
            case 2:
                mPhoneNo = 17301618;
                break;
            case 3:
                mPhoneNo = 17301567;
                break;
            case -1:
                HashMap<String, Integer> categoryResourceIds = getResourceIds(strings[36], new String[]{strings[37]});
                try {
                    // A missing key makes get return null, and unboxing it throws; the catch then
                    // leaves mPhoneNo at 0, which the check below replaces.
                    mPhoneNo = categoryResourceIds.get(strings[37]);
                } catch (Exception e) {
                    Logger.error();
                }
                if (mPhoneNo <= 0) {
                    mPhoneNo = 17301618;
                }
                break;
            default:
                mPhoneNo = 17301586;
                break;
        }
        return mPhoneNo;
    }

    /**
     * 根据消息ID计算一个数值型的ID，以供notification使用。
     *
     * @param message 消息
     * @param bucket  桶的index
     * @return int 使用messageId或者appKey计算出的ID
     */
    public static int getNotificationId(PushMessage2 message, int bucket) {
        // A non-empty appKey wins over messageId, so all messages sharing an appKey get the same
        // ID and replace one another in the status bar.
        String id = message.messageId;
        if (!StringUtils.isEmpty(message.appKey)) {
            id = message.appKey;
        }
        return toNotificationId(id, bucket);
    }

    /**
     * 根据消息ID计算一个数值型的ID，以供notification使用。
     *
     * @param id String 消息ID
     * @return int 使用messageId或者appKey计算出的ID
     */
    private static int toNotificationId(String id, int bucket) {
        // Null or empty IDs yield 0, and purely numeric IDs are used as-is with the bucket
        // ignored; only non-numeric IDs are hashed and offset by bucket.
        int result = 0;
        if (!TextUtils.isEmpty(id)) {
            try {
                // Integer.valueOf throws NumberFormatException for non-digits or values outside
                // int range, which sends the ID to the checksum path.
                result = Integer.valueOf(id);
            } catch (Exception ex) {
                Logger.error();
                Adler32 adler32 = new Adler32();
                adler32.update(id.getBytes());
                // Adler32 returns an unsigned 32-bit value in a long, so the int cast can be
                // negative and is folded back with abs.
                result = (int) adler32.getValue();
                if (result < 0) {
                    result = Math.abs(result);
                }
                // 使用13889152作为桶，桶的index由bucket决定。
                result = result + 13889152 * bucket;
                // For large checksums the addition overflows int and wraps negative, so the result
                // is folded again.
                if (result < 0) {
                    result = Math.abs(result);
                }
            }
        } else {
            Logger.debug();
        }
        return result;
    }

    /**
     * 构造 Notification 对象
     *
     * @return Notification 可以传递给 setNotification 直接使用
     */
    public static Notification buildNotification(Context context,
                                                 int notificationId, Intent intent, PushMessage2 message,
                                                 boolean ignoreMessageIcon, boolean broadcast) {
        // -1 means no icon chosen yet; only when ignoreMessageIcon is set is the app's own icon
        // tried first, and any failure falls through to the priority-based default.
        int icon = -1;
        if (ignoreMessageIcon) {
            Logger.debug();
            try {
                icon = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 256).applicationInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warnException();
                icon = -1;
            }
        }

        if (icon < 0) {
            icon = getDefaultIconRes(message.priorityLevel);
        }

        Notification no = new Notification();
        no.when = System.currentTimeMillis();
        no.icon = icon;
        // tickerText
        no.tickerText = message.htmlContent;

        no.flags = getNotificationFlags(message.badge);

        // Set defaults
        int defaults;
        // Channel 3 and any unknown channel both get lights only; 0 enables all defaults.
        switch (message.channel) {
            case 0:
                defaults = Notification.DEFAULT_ALL;
                break;
            case 1:
                defaults = Notification.DEFAULT_SOUND;
                break;
            case 2:
                defaults = Notification.DEFAULT_VIBRATE;
                break;
            case 3:
                defaults = Notification.DEFAULT_LIGHTS;
                break;
            default:
                defaults = Notification.DEFAULT_LIGHTS;
        }
        no.defaults = defaults;

        // Local messages replace the channel choice with sound plus vibration, and during the
        // device's silence time with no defaults at all.
        if (message.isLocal) {
            no.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            if (DeviceHelper.isSilenceTime(context)) {
                no.defaults = 0;
            }
        }

        // 包装一个PendingIntent
        PendingIntent contentIntent;
        // notificationId is the request code and FLAG_UPDATE_CURRENT is set, so each notification
        // keeps its own PendingIntent while a repost under the same ID refreshes the extras.
        if (broadcast) {
            contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 如果有图片内容
        if (!StringUtils.isEmpty(message.payload)) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(message.payload);
                if (bitmap != null) {
                    Integer iconId = getResourceIds(strings[30], new String[]{strings[27]}).get(strings[27]);
                    Integer layoutId = getResourceIds(strings[28], new String[]{strings[29]}).get(strings[29]);
                    if (iconId == null || layoutId == null || iconId <= 0 || layoutId <= 0) {
                        Logger.warn();
                        return null;
                    }
                    RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);
                    view.setImageViewBitmap(iconId, bitmap);
                    no.contentView = view;
                    // The custom-layout path skips setLatestEventInfo, so the click intent must be
                    // attached here directly.
                    no.contentIntent = contentIntent;
                } else {
                    Logger.warn();
                    return null;
                }
            } catch (Exception e) {
                Logger.errorException();
                return null;
            }
        } else {
            // Plain text path: message.message is the title and htmlContent the body, with the
            // click intent attached.
            no.setLatestEventInfo(context, message.message, message.htmlContent, contentIntent);
        }

        return no;
    }

    /**
     * 根据资源名称和名称数组获取资源ID数组
     *
     * @param category 资源类别
     * @param names    名称数组
     * @return map<name,id>
     */
    public static HashMap<String, Integer> getResourceIds(String category,
                                                          String[] names) {
        // Unlike lookup failures below, bad arguments are not caught and reach the caller as an
        // exception.
        if (StringUtils.isEmpty(category) || names == null
                || names.length == 0) {
            throw new NullPointerException(strings[3]);
        }
        HashMap<String, Integer> map = new HashMap<>();
        try {
            String packageName = JPushInitializer.appContext.getPackageName();
            // Loads the app's generated R class by its package name plus a fixed suffix.
            Class<?> rClass = Class.forName(packageName + strings[4]);


            Class<?>[] declaredClasses = rClass.getDeclaredClasses();
            // 遍历所有R类，通过资源类别找到组
            for (Class<?> r : declaredClasses) {
                // The first nested class whose name contains the category is used, and the break
                // stops the search there.
                if (!r.getName().contains(category)) {
                    continue;
                }

                // 通过属性名找到资源id
                Field field;
                for (String name : names) {
                    // A missing field throws and is caught below, leaving the map with only the
                    // names found before it, so callers must handle absent keys.
                    field = r.getDeclaredField(name);
                    // R fields are static, so the argument to getInt is ignored.
                    map.put(name, field.getInt(name));
                }

                break;
            }
        } catch (Exception e) {
            Logger.errorException();
        }
        // On any failure the map is returned partial or empty rather than null.
        return map;
    }

    /**
     * 取消通知栏上所有待取消的消息
     *
     * @param context
     */
    public static void cancelPendingNotifications(Context context) {
        // Polls until the queue is empty, cancelling each ID in posting order; the queue is empty
        // afterwards.
        Integer id;
        do {
            id = pendingCancelIds.poll();
            if (id != null) {
                cancelNotificationById(context, id);
            } else {
                break;
            }
        } while (true);
    }


    /**
     * 通知栏上取消指定ID的消息.
     *
     * @param notificationId ID
     */
    public static void cancelNotificationById(Context context,
                                              int notificationId) {
        new StringBuilder(strings[2]).append(notificationId).toString();
        Logger.debug();

        // A null context falls back to the application context kept by JPushInitializer.
        if (context == null) {
            context = JPushInitializer.appContext;
        }

        String ns = strings[0];
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);

        nm.cancel(notificationId);
    }

    /**
     * 展现消息
     */
    public static void handleNotification(Context context, PushMessage2 message) {
        // On PushService's main thread the work moves to a new thread, since dispatchMessage can
        // perform HTTP downloads; on any other thread it runs inline.
        long mainThreadId = PushService.mainThreadId;
        if (Thread.currentThread().getId() == mainThreadId) {
            Logger.info();
            Thread dispatch = new Thread(
                    new MessageDispatchTask(context, message));
            dispatch.start();
        } else {
            dispatchMessage(context, message);
        }
    }

    /**
     * 取消通知栏上某条消息
     *
     * @param context      应用上下文
     * @param message      消息
     * @param notifcations 未使用
     */
    public static void cancelNotificationForMessage(Context context,
                                                    PushMessage2 message, int notifcations) {
        String logInfo = strings[35]
                + message.messageId;
        new StringBuilder(logInfo).toString();
        Logger.debug();
        if (context == null) {
            context = JPushInitializer.appContext;
        }

        NotificationManager nm = (NotificationManager) context
                .getSystemService(strings[0]);
        // Uses bucket 0, the same bucket showNotification posts with, so the ID matches the posted
        // notification.
        nm.cancel(getNotificationId(message, 0));
    }

    /**
     * 普通推送消息通知栏展示 过程中同时会向开发者发送广播 分当前开发者是否存在Receiver处理消息
     *
     * @param context 应用上下文
     * @param message 消息体
     */
    public static void showNotification(Context context,
                                        PushMessage2 message, boolean bSetAppIcon,
                                        boolean bUseBroadcastToShowNotification) {
        Logger.verbose();
        // Computed once with bucket 0 and reused as the notify ID, the ID extra and a
        // PendingIntent request code.
        int notificationId = getNotificationId(message, 0);
        // Local, displayable messages are handled only when they are CustomPushMessage; other
        // local ones fall through this branch with nothing done.
        if (message.isLocal && message.canShow) {
            NotificationManager mNotMag = (NotificationManager) context
                    .getSystemService(strings[0]);
            if (message instanceof CustomPushMessage) {
                CustomPushMessage customPushMsg = (CustomPushMessage) message;
                String title = customPushMsg.htmlContent;
                String content = message.message;
                String ext = customPushMsg.ext;
                String uriActivity = customPushMsg.actionUrl;
                // Without an action URL the app's package name is used, both as intent category
                // and as the permission prefix in sendMessageBroadcast.
                if (StringUtils.isEmpty(uriActivity)) {
                    uriActivity = context.getPackageName();
                }

                Map<String, String> extras = new HashMap<>();
                extras.put(strings[22], title);
                if (!TextUtils.isEmpty(content)) {
                    extras.put(strings[17], content);
                }
                if (!StringUtils.isEmpty(ext)) {
                    extras.put(strings[18], ext);
                }
                // With an empty title no notification is posted, but the message is still
                // broadcast with ID 0, so no ID extra is added.
                if (!StringUtils.isEmpty(title)) {
                    // 根据版本获取不一样的通知构造器
                    PushNotificationBuilder builder = JPushInterface.getPushNotificationBuilder(customPushMsg.version);

                    String uId = builder.getExtraArg();
                    Notification nf = builder.buildNotification(title, extras);
                    if (nf != null && !StringUtils.isEmpty(title)) {
                        PendingIntent contentIntent;
                        // Messages not yet downloaded get a broadcast on click; downloaded ones
                        // open the app intent from DeviceHelper directly.
                        if (!customPushMsg.isDownloaded()) {
                            Intent notificationIntent;
                            // 如果应用中可用 PushReceiver
                            if (DeviceHelper.isReceiverAvailable(context, PushReceiver.class.getCanonicalName())) {
                                // The random UUID makes every action unique, so getBroadcast with
                                // request code 0 and flags 0 never hands back an earlier
                                // PendingIntent holding stale extras.
                                notificationIntent = new Intent(new StringBuilder(strings[19])
                                        .append(UUID.randomUUID().toString())
                                        .toString());
                                notificationIntent.setClass(context, PushReceiver.class);
                            } else {
                                // Without PushReceiver the intent is resolved by action plus the
                                // uriActivity category instead of an explicit class.
                                Logger.info();
                                notificationIntent = new Intent(strings[21]);
                                notificationIntent.addCategory(uriActivity);
                            }
                            putExtras(notificationIntent, extras, notificationId);
                            notificationIntent.putExtra(strings[22], title);
                            notificationIntent.putExtra(strings[15], uriActivity);
                            if (!StringUtils.isEmpty(uId)) {
                                notificationIntent.putExtra(strings[6], uId);
                            }
                            contentIntent = PendingIntent.getBroadcast(context, 0,
                                    notificationIntent, 0);
                        } else {
                            contentIntent = PendingIntent.getActivity(context, notificationId,
                                    DeviceHelper.getAppIntent(context, message, false), PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        nf.contentIntent = contentIntent;

                        // Built-in builders get the badge flags and, if they set no defaults,
                        // sound plus vibration; custom builders keep their own. Silence time then
                        // clears defaults for both.
                        if (!JPushInterface.hasCustomBuilder(customPushMsg.version)) {
                            nf.flags = getNotificationFlags(message.badge);
                            if (nf.defaults == 0) {
                                nf.defaults = Notification.DEFAULT_SOUND
                                        | Notification.DEFAULT_VIBRATE;
                            }
                        }
                        if (DeviceHelper.isSilenceTime(context)) {
                            nf.defaults = 0;
                        }
                        mNotMag.notify(notificationId, nf);
                        // The contains check keeps at most one queue entry per ID, so reposting
                        // the same ID does not count twice toward the limit.
                        if (!pendingCancelIds.contains(notificationId)) {
                            pendingCancelIds.offer(notificationId);
                        }

                        // 超出上限时取消最早的通知
                        if (pendingCancelIds.size() > PreferenceUtil.getInt(context, strings[23], Integer.MAX_VALUE)) {
                            try {
                                // The queue cannot be empty here, because this ID was just offered
                                // or was already present.
                                int id = pendingCancelIds.poll();
                                // ID 0 comes from an empty message ID and is never cancelled here.
                                if (id != 0) {
                                    mNotMag.cancel(id);
                                }
                            } catch (Exception e) {
                                Logger.error();
                            }
                        }

                        // Status 1018 is reported only after notify, and the broadcast follows it.
                        ServiceInterface.reportMessageStatus(message.messageId,
                                1018,
                                context);

                        sendMessageBroadcast(context, extras, notificationId, uId, uriActivity, message);
                    } else {
                        Logger.warnWithTag(strings[7], strings[16]);
                    }
                } else {
                    sendMessageBroadcast(context, extras, 0, "", uriActivity, message);
                }
            }
        } else {
            NotificationManager mNotMag = (NotificationManager) context
                    .getSystemService(strings[0]);
            Notification notification;
            // 有本地文件时，点击通知发出广播
            if (message.localFiles != null && message.localFiles.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(strings[25], message);
                intent.setAction(strings[26]);
                intent.addCategory(strings[24]);
                notification = buildNotification(context, notificationId,
                        intent, message, bSetAppIcon,
                        true);
            } else {
                notification = buildNotification(context, notificationId,
                        DeviceHelper.getAppIntent(context, message, bUseBroadcastToShowNotification), message,
                        bSetAppIcon, false);
            }
            if (message instanceof CustomPushMessage) {
                ((CustomPushMessage) message).rawContent.length();
            }

            // A null result comes from the image path of buildNotification; nothing is shown or
            // reported.
            if (notification == null) {
                Logger.warn();
                return;
            }
            // 如果有设置应用自定义图标，那么直接显示消息
            if (bSetAppIcon || TextUtils.isEmpty(message.appName)) {
                ServiceInterface.reportMessageStatus(message.messageId,
                        1018,
                        context);
                mNotMag.notify(notificationId, notification);
            }
            // 如果没有设置自定义应用图标，且图标指向远程地址，那么先下载图片再显示消息
            else {
                NotificationHandler notificationHandler = new NotificationHandler(
                        context.getMainLooper(), notification, mNotMag);
                String fileDirectory = context.getFilesDir().getAbsolutePath()
                        + strings[20];
                HttpUtil.downloadFile(message.appName, fileDirectory,
                        new ImageDownloadCallback(notificationHandler,
                                notificationId, message));
            }
        }
    }

    /**
     * 通知栏上根据透传消息的 NotificationKey 标识取消消息.
     *
     * @param context         上下文
     * @param notificationKey 标识
     */
    public static void cancelNotificationByKey(Context context,
                                               String notificationKey) {
        new StringBuilder(strings[1]).append(
                notificationKey).toString();
        Logger.debug();

        if (context == null) {
            context = JPushInitializer.appContext;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(strings[0]);
        // Cancels both bucket 0 and bucket 1, since a non-numeric key maps to a different ID in
        // each; a numeric key gives the same ID twice, which is harmless.
        nm.cancel(toNotificationId(notificationKey, 0));
        nm.cancel(toNotificationId(notificationKey, 1));
    }

    /**
     * 向开发者发送收到推送消息的广播
     *
     * @param context 应用上下文
     * @param extras  透传字段
     */
    private static void sendMessageBroadcast(Context context,
                                             Map<String, String> extras, int notificationId,
                                             String messageId,
                                             String uriActivity,
                                             PushMessage2 msg) {

        Logger.debugWithTag(strings[7], strings[12]);
        // The broadcast is sent with uriActivity plus a fixed suffix as the required permission,
        // so only receivers holding that permission get it.
        Intent intent = new Intent(strings[11]);
        putExtras(intent, extras, notificationId);
        if (!StringUtils.isEmpty(messageId)) {
            intent.putExtra(strings[6], messageId);
        }

        // Only downloaded custom messages carry the uri and resource path extras; the uri loses
        // one leading prefix before it is added.
        if (msg.isDownloaded() && msg instanceof CustomPushMessage) {
            CustomPushMessage customPushMsg = (CustomPushMessage) msg;
            if (customPushMsg.uri.startsWith(strings[14])) {
                customPushMsg.uri = customPushMsg.uri.replaceFirst(strings[14], "");
            }
            intent.putExtra(strings[10],
                    customPushMsg.uri);

            // resourceUrls 添加进 extra
            if (customPushMsg.resourceUrls != null
                    && customPushMsg.resourceUrls.size() > 0) {
                StringBuilder urls = new StringBuilder();
                String downloadPath = DirectoryManager.getCacheDirectory(context, msg.messageId);

                // URLs starting with the prefix are reduced to their file name, and each entry is
                // prefixed with the message's cache directory before being joined.
                for (String url : customPushMsg.resourceUrls) {
                    if (url.startsWith(strings[13])) {
                        url = FileUtils.getFileName(url);
                    }
                    if (StringUtils.isEmpty(urls.toString())) {
                        urls.append(downloadPath).append(url);
                    } else {
                        urls.append("").append(downloadPath)
                                .append(url);
                    }
                }
                intent.putExtra(strings[8], urls.toString());
            }
        }
        // 设置category
        intent.addCategory(uriActivity);
        context.sendBroadcast(intent, uriActivity
                + strings[9]);
    }

    private static void putExtras(Intent it, Map<String, String> extras,
                                  int notificationId) {
        // Copies every extra as a string, then adds the ID only when non-zero, since 0 means no
        // notification was posted.
        for (String key : extras.keySet()) {
            it.putExtra(key, extras.get(key));
        }
        if (notificationId != 0) {
            it.putExtra(strings[5], notificationId);
        }
    }

    /**
     * 根据Badge 映射Notification的Flag
     *
     * @param olderBadge
     * @return
     */
    private static int getNotificationFlags(int olderBadge) {
        // Any badge value other than 1 or 2, including 0, gets FLAG_SHOW_LIGHTS; the result
        // replaces the notification's flags rather than adding to them.
        switch (olderBadge) {
            case 1:
                // 点击后自动清除
                return Notification.FLAG_AUTO_CANCEL;
            case 2:
                // 不可被清除
                return Notification.FLAG_NO_CLEAR;
            default:
        }
        return Notification.FLAG_SHOW_LIGHTS;
    }

    /**
     * 执行消息下载任务
     *
     * @param context     context
     * @param pushMessage message
     */
    public static void dispatchMessage(Context context,
                                       PushMessage2 pushMessage) {

        PushMessage2 message = pushMessage;
        // Only messages with a raw payload that are not yet enabled are prepared; a null from
        // prepareResources drops the message entirely.
        if (!StringUtils.isEmpty(pushMessage.rawPayload)
                && !pushMessage.enabled) {
            // 填充message信息
            PushMessage2 prepared = PushMessage2.prepareResources(context,
                    pushMessage);
            if (prepared == null) {
                Logger.error();
                message = null;
            } else {
                // Setting enabled marks the message as prepared, so a later dispatch skips this
                // step.
                prepared.enabled = true;
            }
        }

        if (message != null) {
            // A negative repeatCount selects the image download followed by a notification; any
            // other value downloads a file and broadcasts the message instead.
            if (pushMessage.repeatCount < 0) {
                // 自定义消息 下载资源
                if (downloadImage(context, pushMessage) != null) {
                    showNotification(context, pushMessage, false, false);
                }
            } else {
                // 下载消息文件后发出广播
                if (downloadFile(context, pushMessage) != null) {
                    Intent intent = new Intent();
                    intent.setAction(strings[33]);
                    intent.putExtra(strings[25], pushMessage);
                    context.sendBroadcast(intent);
                }
            }

        }
    }

    private static PushMessage2 downloadImage(Context context,
                                               PushMessage2 message) {
        // An empty extraJson, or pending already set by an earlier download, returns the message
        // unchanged, so nothing to download counts as success; only a failed request or write
        // returns null.
        if (!StringUtils.isEmpty(message.extraJson) && !message.pending) {
            Logger.info();
            byte[] bytes = HttpUtil.requestBytes(message.extraJson, 5, 5000L, 4);
            if (bytes != null) {
                try {
                    // 文件
                    int lastIndex = message.extraJson.lastIndexOf("");
                    String fileName = message.extraJson
                            .substring(lastIndex + 1);
                    String st = DirectoryManager.getFilesSubDir(context,
                            message.messageId)
                            + fileName;
                    if (FileUtils.writeBytesToFile(st, bytes, context)) {
                        // payload now points at the saved file, which buildNotification decodes
                        // into the custom layout, and pending stops a second download.
                        message.payload = st;
                        message.pending = true;
                        new StringBuilder(strings[31]).append(st)
                                .toString();
                        Logger.verbose();
                        return message;
                    }
                    Logger.error();
                } catch (Exception e) {
                    Logger.warnException();
                }
            } else {
                new StringBuilder(strings[32]).append(message.extraJson)
                        .toString();
                Logger.warn();
            }
            return null;
        }
        return message;
    }

    private static PushMessage2 downloadFile(Context context, PushMessage2 message) {
        // Same pattern as downloadImage, keyed on category and storing the saved path in
        // groupName; with no pending flag, repeated calls download again.
        if (!StringUtils.isEmpty(message.category)) {
            Logger.info();
            byte[] bytes = HttpUtil.requestBytes(message.category, 5, 5000L, 4);
            if (bytes != null) {
                try {
                    int lastIndex = message.category.lastIndexOf("");
                    String fileName = message.category.substring(lastIndex + 1);
                    String st = DirectoryManager.getFilesSubDir(context, message.messageId) + fileName;
                    if (FileUtils.writeBytesToFile(st, bytes, context)) {
                        message.groupName = st;
                        new StringBuilder(strings[31]).append(st).toString();
                        Logger.verbose();
                        return message;
                    }
                    Logger.error();
                } catch (Exception e) {
                    Logger.warnException();
                }
            } else {
                new StringBuilder(strings[34]).append(message.groupName).toString();
                Logger.warn();
            }
            return null;
        }
        return message;
    }
}
