package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.JPushInitializer;
import cn.jpush.android.PacketType;
import cn.jpush.android.api.ErrorCodes;
import cn.jpush.android.api.TagAliasBean;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.cell.BaseLocationScanner;
import cn.jpush.android.database.MessageKey;
import cn.jpush.android.database.MessageParser;
import cn.jpush.android.database.MessageStore;
import cn.jpush.android.database.PushMessage;
import cn.jpush.android.util.CompressUtil;
import cn.jpush.android.util.ConnStats;
import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PermissionUtil;
import cn.jpush.android.util.PreferenceUtil;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.TimingLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onBind returns null, so clients reach this service only through startService intents.
 * onStartCommand matches their actions and extra keys against entries of the strings table.
 */
public class PushService extends Service {
    /**
     * Counts starts that reached onConnected. It is bumped by one only while it is zero or less,
     * and the new value is persisted under strings[154].
     */
    private static int restartCount;
    /**
     * App key sent at registration, in the UDP request and inside queued commands. onCreate takes
     * it from JPushInitializer when that value is non-empty, and the register action may replace
     * it. buildUdpRequest shortens it in place when it is longer than 50 characters.
     */
    static String appKey;
    /**
     * When true, the service waits for connectivity before working, reschedules the heartbeat
     * after each sendAppList part, and posts message 1002 after connecting. It also skips the
     * periodic report in sendHeartbeat.
     */
    static boolean pushEnabled;
    /**
     * Heartbeat period in seconds. scheduleHeartbeat multiplies it by 1000, so the default of 10
     * gives a 10000 ms delay.
     */
    private static int heartbeatInterval;
    /**
     * Enables the periodic ReportTask started from sendHeartbeat. handleRegResponse can switch it
     * on or off.
     */
    static boolean reportEnabled;
    /**
     * Three candidate host-service entries built in the static initializer. queryHost reads the
     * entry at hostIndex and moves the index on, modulo 3, after a failed exchange.
     */
    private static List<String> hostList;
    /**
     * FIFO of recent message keys, used to drop duplicates. handlePacket evicts the oldest key
     * before adding one once 200 are held, so it never grows past 200.
     */
    private static Queue<MessageKey> receivedMsgIds;
    /**
     * Table of 186 entries filled by the static initializer. Every intent action, extra key,
     * preference key, file name and log prefix in this class is an index into it.
     */
    static final String[] strings;
    /**
     * Id of the thread that ran onCreate, recorded there.
     */
    public static long mainThreadId;
    public static boolean logEnabled;
    public static boolean wifiOnly;
    public static int retryTimes;
    /**
     * Minimum milliseconds between periodic reports; 3600000 ms is one hour.
     */
    public static long reportInterval;
    /**
     * Alarm period in seconds, default 300 (five minutes). applyConfig sets it from a value in
     * minutes. onConnectionFailed caps its backoff at 500 times this value in milliseconds, which
     * is half the period.
     */
    public static int alarmIntervalSec;
    /**
     * Like sdkEnabled and cacheEnabled below, it is changed by applyConfig from the server config,
     * which also persists the matching preference.
     */
    public static boolean notificationEnabled;
    public static boolean sdkEnabled;
    public static boolean cacheEnabled;
    /**
     * Channel handed to the report task by startReport. handleRegResponse maps server values 0 to
     * 3 onto table entries 141, 143, 139 and 137; entry 141 is also the default.
     */
    public static String channelName;
    /**
     * This flag and autoRegister go to the report task together with channelName.
     * handleRegResponse sets them, and in its mapping a server value of 0 means true.
     */
    public static boolean debugFlag;
    public static boolean autoRegister;
    /**
     * Position in hostList used by queryHost. It is persisted under strings[129] whenever it
     * advances.
     */
    public static int hostIndex;
    /**
     * When true, onConnected reports status through ServiceInterface after each successful
     * registration.
     */
    private static boolean keepAlive;
    /**
     * Gates scheduleAlarm. It starts true and changes only through setRunning.
     */
    private static boolean running;
    /**
     * Push server host and port used by InitPush in connect. queryHost overwrites host, and
     * overwrites port only when its reply contains a colon.
     */
    static String host;
    static String address;
    static int port;
    /**
     * Host-service name resolved by DNS in queryHost. ipAddress is the literal address tried when
     * that lookup fails.
     */
    private static String hostName;
    private static String ipAddress;
    /**
     * Base UDP port, default 9000. queryHost sends to 10000 plus this value, or to 80 when it is
     * 80, and switches between 80 and 9000 after failures.
     */
    private static int udpPort;
    /**
     * Current connection thread. ensureConnectionThread and sendHeartbeat replace it whenever they
     * find it finished.
     */
    PushConnectThread pushThread;
    private boolean hasPendingData;
    private boolean hasLocalData;
    /**
     * Set at the end of onCreate's restore step. While it is false, most actions in onStartCommand
     * are only logged and not carried out.
     */
    private boolean initialized;
    /**
     * Result of DeviceHelper.isServiceEnabled in onCreate. When false, onStartCommand only posts
     * message 1003. It starts true, so it stays true if onCreate returns before the check.
     */
    private boolean serviceEnabled;
    boolean keepRunning;
    /**
     * Last report task started by startReport. Only a reference is kept.
     */
    private BaseLocationScanner connection;
    /**
     * Successful heartbeats since the last failure. Any heartbeat or connection failure resets it
     * to 0.
     */
    int heartbeatCount;
    /**
     * Exponent of the reconnect backoff in onConnectionFailed. onConnected resets it to 0.
     */
    private int backoffCount;
    /**
     * Wall-clock time of the last successful heartbeat. It limits non-forced heartbeats to one per
     * 30 seconds.
     */
    long lastHeartbeatTime;
    /**
     * Time of the last successful host-service query. queryHost does nothing within 10 minutes of
     * it, and setting it to 0 forces the next query.
     */
    long lastUdpTime;
    /**
     * Failures since the last successful heartbeat. Both heartbeat and connection failures
     * increment it.
     */
    int missedHeartbeats;
    /**
     * Receives the delayed messages 1001 to 1006 posted by this class. The constructor binds it to
     * this instance.
     */
    private Handler handler;
    /**
     * Session id and token from the last successful registration, mirrored in the session file. 0
     * means no session, and most sending methods require it together with a non-zero connHandle.
     */
    protected long sessionId = 0L;
    protected String token = null;
    /**
     * Native connection handle; 0 means none. Each Close call's return value is stored back into
     * it.
     */
    protected int connHandle = 0;
    /**
     * Single 2048-byte buffer filled by RecvPush. Every packet parser reads it in place at fixed
     * offsets, so a parse works on whatever the last receive left there.
     */
    protected byte[] recvBuffer = new byte[2048];
    /**
     * FIFO of commands waiting for a connection. Each entry is a string that starts with a prefix
     * from the strings table naming its kind, followed by its fields joined with separators.
     */
    Queue<String> pendingCommands = new LinkedList<>();

    // Decodes the string table, then the host settings that follow it.
    static {
        // Holds the 186 decoded entries. strs1 keeps a second reference to the same array, so each
        // case can reset strs before moving to the next literal.
        String[] strs = new String[186];
        int idx = 0;
        String tmp = "";
        // -1 routes the first decoded literal to the default branch, which stores it at index 0
        // and moves to state 0. From there each state k stores at idx and then sets idx to k + 2.
        int state = -1;
        String[] strs1 = strs;
        outer:
        while (true) {
            // Each literal is copied to a char array and transformed in place, one character per
            // pass of the inner loop.
            char[] chars = tmp.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decoded;
            // Arrays of length 0 or 1 go straight to the transform step. Longer ones start at the
            // completion check, which sends them back to the transform step while pos is below
            // length.
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] source = chars;
                    int i = pos;
                    int end = length;
                    char[] target = chars;
                    while (true) {
                        char c = target[pos];
                        int key;
                        // The key comes from a fixed cycle of five values, chosen by character
                        // index modulo 5, so indexes 0, 5 and 10 share one key. XOR with the same
                        // key reverses itself, so the same routine both encodes and decodes.
                        switch (i % 5) {
                            case 0:
                                key = 111;
                                break;
                            case 1:
                                key = 13;
                                break;
                            case 2:
                                key = 50;
                                break;
                            case 3:
                                key = 42;
                                break;
                            default:
                                key = 21;
                                break;
                        }
                        // Writes the transformed character back and advances pos by one. The break
                        // ends the pass whenever the array is non-empty, so each pass handles
                        // exactly one character.
                        target[pos] = (char) (key ^ c);
                        pos = i + 1;
                        if (end != 0) {
                            break;
                        }
                        target = source;
                        i = pos;
                        pos = end;
                    }
                    length = end;
                    chars = source;
                    decoded = 1;
                    continue;
                }
                // Once pos reaches length, every character has been transformed. The text is
                // interned and handed to the state switch for storage.
                if (length <= pos) {
                    String intern = new String(chars).intern();
                    // The state switch works as a cursor. Case k writes entry k + 1, sets idx to k
                    // + 2 and state to k + 1, and resets tmp to the next literal before restarting
                    // the outer loop.
                    switch (state) {
                        case 0:
                            strs[idx] = intern;
                            idx = 2;
                            tmp = "";
                            state = 1;
                            strs = strs1;
                            continue outer;
                        case 1:
                            strs[idx] = intern;
                            idx = 3;
                            tmp = "";
                            state = 2;
                            strs = strs1;
                            continue outer;
                        case 2:
                            strs[idx] = intern;
                            idx = 4;
                            tmp = "";
                            state = 3;
                            strs = strs1;
                            continue outer;
                        case 3:
                            strs[idx] = intern;
                            idx = 5;
                            tmp = "";
                            state = 4;
                            strs = strs1;
                            continue outer;
                        case 4:
                            strs[idx] = intern;
                            idx = 6;
                            tmp = "";
                            state = 5;
                            strs = strs1;
                            continue outer;
                        case 5:
                            strs[idx] = intern;
                            idx = 7;
                            tmp = "";
                            state = 6;
                            strs = strs1;
                            continue outer;
                        case 6:
                            strs[idx] = intern;
                            idx = 8;
                            tmp = "";
                            state = 7;
                            strs = strs1;
                            continue outer;
                        case 7:
                            strs[idx] = intern;
                            idx = 9;
                            tmp = "";
                            state = 8;
                            strs = strs1;
                            continue outer;
                        case 8:
                            strs[idx] = intern;
                            idx = 10;
                            tmp = "";
                            state = 9;
                            strs = strs1;
                            continue outer;
                        case 9:
                            strs[idx] = intern;
                            idx = 11;
                            tmp = "";
                            state = 10;
                            strs = strs1;
                            continue outer;
                        case 10:
                            strs[idx] = intern;
                            idx = 12;
                            tmp = "";
                            state = 11;
                            strs = strs1;
                            continue outer;
                        case 11:
                            strs[idx] = intern;
                            idx = 13;
                            tmp = "";
                            state = 12;
                            strs = strs1;
                            continue outer;
                        case 12:
                            strs[idx] = intern;
                            idx = 14;
                            tmp = "";
                            state = 13;
                            strs = strs1;
                            continue outer;
                        case 13:
                            strs[idx] = intern;
                            idx = 15;
                            tmp = "";
                            state = 14;
                            strs = strs1;
                            continue outer;
                        case 14:
                            strs[idx] = intern;
                            idx = 16;
                            tmp = "";
                            state = 15;
                            strs = strs1;
                            continue outer;
                        case 15:
                            strs[idx] = intern;
                            idx = 17;
                            tmp = "";
                            state = 16;
                            strs = strs1;
                            continue outer;
                        case 16:
                            strs[idx] = intern;
                            idx = 18;
                            tmp = "";
                            state = 17;
                            strs = strs1;
                            continue outer;
                        case 17:
                            strs[idx] = intern;
                            idx = 19;
                            tmp = "";
                            state = 18;
                            strs = strs1;
                            continue outer;
                        case 18:
                            strs[idx] = intern;
                            idx = 20;
                            tmp = "";
                            state = 19;
                            strs = strs1;
                            continue outer;
                        case 19:
                            strs[idx] = intern;
                            idx = 21;
                            tmp = "";
                            state = 20;
                            strs = strs1;
                            continue outer;
                        case 20:
                            strs[idx] = intern;
                            idx = 22;
                            tmp = "";
                            state = 21;
                            strs = strs1;
                            continue outer;
                        case 21:
                            strs[idx] = intern;
                            idx = 23;
                            tmp = "";
                            state = 22;
                            strs = strs1;
                            continue outer;
                        case 22:
                            strs[idx] = intern;
                            idx = 24;
                            tmp = "";
                            state = 23;
                            strs = strs1;
                            continue outer;
                        case 23:
                            strs[idx] = intern;
                            idx = 25;
                            tmp = "";
                            state = 24;
                            strs = strs1;
                            continue outer;
                        case 24:
                            strs[idx] = intern;
                            idx = 26;
                            tmp = "";
                            state = 25;
                            strs = strs1;
                            continue outer;
                        case 25:
                            strs[idx] = intern;
                            idx = 27;
                            tmp = "";
                            state = 26;
                            strs = strs1;
                            continue outer;
                        case 26:
                            strs[idx] = intern;
                            idx = 28;
                            tmp = "";
                            state = 27;
                            strs = strs1;
                            continue outer;
                        case 27:
                            strs[idx] = intern;
                            idx = 29;
                            tmp = "";
                            state = 28;
                            strs = strs1;
                            continue outer;
                        case 28:
                            strs[idx] = intern;
                            idx = 30;
                            tmp = "";
                            state = 29;
                            strs = strs1;
                            continue outer;
                        case 29:
                            strs[idx] = intern;
                            idx = 31;
                            tmp = "";
                            state = 30;
                            strs = strs1;
                            continue outer;
                        case 30:
                            strs[idx] = intern;
                            idx = 32;
                            tmp = "";
                            state = 31;
                            strs = strs1;
                            continue outer;
                        case 31:
                            strs[idx] = intern;
                            idx = 33;
                            tmp = "";
                            state = 32;
                            strs = strs1;
                            continue outer;
                        case 32:
                            strs[idx] = intern;
                            idx = 34;
                            tmp = "";
                            state = 33;
                            strs = strs1;
                            continue outer;
                        case 33:
                            strs[idx] = intern;
                            idx = 35;
                            tmp = "";
                            state = 34;
                            strs = strs1;
                            continue outer;
                        case 34:
                            strs[idx] = intern;
                            idx = 36;
                            tmp = "";
                            state = 35;
                            strs = strs1;
                            continue outer;
                        case 35:
                            strs[idx] = intern;
                            idx = 37;
                            tmp = "";
                            state = 36;
                            strs = strs1;
                            continue outer;
                        case 36:
                            strs[idx] = intern;
                            idx = 38;
                            tmp = "";
                            state = 37;
                            strs = strs1;
                            continue outer;
                        case 37:
                            strs[idx] = intern;
                            idx = 39;
                            tmp = "";
                            state = 38;
                            strs = strs1;
                            continue outer;
                        case 38:
                            strs[idx] = intern;
                            idx = 40;
                            tmp = "";
                            state = 39;
                            strs = strs1;
                            continue outer;
                        case 39:
                            strs[idx] = intern;
                            idx = 41;
                            tmp = "";
                            state = 40;
                            strs = strs1;
                            continue outer;
                        case 40:
                            strs[idx] = intern;
                            idx = 42;
                            tmp = "";
                            state = 41;
                            strs = strs1;
                            continue outer;
                        case 41:
                            strs[idx] = intern;
                            idx = 43;
                            tmp = "";
                            state = 42;
                            strs = strs1;
                            continue outer;
                        case 42:
                            strs[idx] = intern;
                            idx = 44;
                            tmp = "";
                            state = 43;
                            strs = strs1;
                            continue outer;
                        case 43:
                            strs[idx] = intern;
                            idx = 45;
                            tmp = "";
                            state = 44;
                            strs = strs1;
                            continue outer;
                        case 44:
                            strs[idx] = intern;
                            idx = 46;
                            tmp = "";
                            state = 45;
                            strs = strs1;
                            continue outer;
                        case 45:
                            strs[idx] = intern;
                            idx = 47;
                            tmp = "";
                            state = 46;
                            strs = strs1;
                            continue outer;
                        case 46:
                            strs[idx] = intern;
                            idx = 48;
                            tmp = "";
                            state = 47;
                            strs = strs1;
                            continue outer;
                        case 47:
                            strs[idx] = intern;
                            idx = 49;
                            tmp = "";
                            state = 48;
                            strs = strs1;
                            continue outer;
                        case 48:
                            strs[idx] = intern;
                            idx = 50;
                            tmp = "";
                            state = 49;
                            strs = strs1;
                            continue outer;
                        case 49:
                            strs[idx] = intern;
                            idx = 51;
                            tmp = "";
                            state = 50;
                            strs = strs1;
                            continue outer;
                        case 50:
                            strs[idx] = intern;
                            idx = 52;
                            tmp = "";
                            state = 51;
                            strs = strs1;
                            continue outer;
                        case 51:
                            strs[idx] = intern;
                            idx = 53;
                            tmp = "";
                            state = 52;
                            strs = strs1;
                            continue outer;
                        case 52:
                            strs[idx] = intern;
                            idx = 54;
                            tmp = "";
                            state = 53;
                            strs = strs1;
                            continue outer;
                        case 53:
                            strs[idx] = intern;
                            idx = 55;
                            tmp = "";
                            state = 54;
                            strs = strs1;
                            continue outer;
                        case 54:
                            strs[idx] = intern;
                            idx = 56;
                            tmp = "";
                            state = 55;
                            strs = strs1;
                            continue outer;
                        case 55:
                            strs[idx] = intern;
                            idx = 57;
                            tmp = "";
                            state = 56;
                            strs = strs1;
                            continue outer;
                        case 56:
                            strs[idx] = intern;
                            idx = 58;
                            tmp = "";
                            state = 57;
                            strs = strs1;
                            continue outer;
                        case 57:
                            strs[idx] = intern;
                            idx = 59;
                            tmp = "";
                            state = 58;
                            strs = strs1;
                            continue outer;
                        case 58:
                            strs[idx] = intern;
                            idx = 60;
                            tmp = "";
                            state = 59;
                            strs = strs1;
                            continue outer;
                        case 59:
                            strs[idx] = intern;
                            idx = 61;
                            tmp = "";
                            state = 60;
                            strs = strs1;
                            continue outer;
                        case 60:
                            strs[idx] = intern;
                            idx = 62;
                            tmp = "";
                            state = 61;
                            strs = strs1;
                            continue outer;
                        case 61:
                            strs[idx] = intern;
                            idx = 63;
                            tmp = "";
                            state = 62;
                            strs = strs1;
                            continue outer;
                        case 62:
                            strs[idx] = intern;
                            idx = 64;
                            tmp = "";
                            state = 63;
                            strs = strs1;
                            continue outer;
                        case 63:
                            strs[idx] = intern;
                            idx = 65;
                            tmp = "";
                            state = 64;
                            strs = strs1;
                            continue outer;
                        case 64:
                            strs[idx] = intern;
                            idx = 66;
                            tmp = "";
                            state = 65;
                            strs = strs1;
                            continue outer;
                        case 65:
                            strs[idx] = intern;
                            idx = 67;
                            tmp = "";
                            state = 66;
                            strs = strs1;
                            continue outer;
                        case 66:
                            strs[idx] = intern;
                            idx = 68;
                            tmp = "";
                            state = 67;
                            strs = strs1;
                            continue outer;
                        case 67:
                            strs[idx] = intern;
                            idx = 69;
                            tmp = "";
                            state = 68;
                            strs = strs1;
                            continue outer;
                        case 68:
                            strs[idx] = intern;
                            idx = 70;
                            tmp = "";
                            state = 69;
                            strs = strs1;
                            continue outer;
                        case 69:
                            strs[idx] = intern;
                            idx = 71;
                            tmp = "";
                            state = 70;
                            strs = strs1;
                            continue outer;
                        case 70:
                            strs[idx] = intern;
                            idx = 72;
                            tmp = "";
                            state = 71;
                            strs = strs1;
                            continue outer;
                        case 71:
                            strs[idx] = intern;
                            idx = 73;
                            tmp = "";
                            state = 72;
                            strs = strs1;
                            continue outer;
                        case 72:
                            strs[idx] = intern;
                            idx = 74;
                            tmp = "";
                            state = 73;
                            strs = strs1;
                            continue outer;
                        case 73:
                            strs[idx] = intern;
                            idx = 75;
                            tmp = "";
                            state = 74;
                            strs = strs1;
                            continue outer;
                        case 74:
                            strs[idx] = intern;
                            idx = 76;
                            tmp = "";
                            state = 75;
                            strs = strs1;
                            continue outer;
                        case 75:
                            strs[idx] = intern;
                            idx = 77;
                            tmp = "";
                            state = 76;
                            strs = strs1;
                            continue outer;
                        case 76:
                            strs[idx] = intern;
                            idx = 78;
                            tmp = "";
                            state = 77;
                            strs = strs1;
                            continue outer;
                        case 77:
                            strs[idx] = intern;
                            idx = 79;
                            tmp = "";
                            state = 78;
                            strs = strs1;
                            continue outer;
                        case 78:
                            strs[idx] = intern;
                            idx = 80;
                            tmp = "";
                            state = 79;
                            strs = strs1;
                            continue outer;
                        case 79:
                            strs[idx] = intern;
                            idx = 81;
                            tmp = "";
                            state = 80;
                            strs = strs1;
                            continue outer;
                        case 80:
                            strs[idx] = intern;
                            idx = 82;
                            tmp = "";
                            state = 81;
                            strs = strs1;
                            continue outer;
                        case 81:
                            strs[idx] = intern;
                            idx = 83;
                            tmp = "";
                            state = 82;
                            strs = strs1;
                            continue outer;
                        case 82:
                            strs[idx] = intern;
                            idx = 84;
                            tmp = "";
                            state = 83;
                            strs = strs1;
                            continue outer;
                        case 83:
                            strs[idx] = intern;
                            idx = 85;
                            tmp = "";
                            state = 84;
                            strs = strs1;
                            continue outer;
                        case 84:
                            strs[idx] = intern;
                            idx = 86;
                            tmp = "";
                            state = 85;
                            strs = strs1;
                            continue outer;
                        case 85:
                            strs[idx] = intern;
                            idx = 87;
                            tmp = "";
                            state = 86;
                            strs = strs1;
                            continue outer;
                        case 86:
                            strs[idx] = intern;
                            idx = 88;
                            tmp = "";
                            state = 87;
                            strs = strs1;
                            continue outer;
                        case 87:
                            strs[idx] = intern;
                            idx = 89;
                            tmp = "";
                            state = 88;
                            strs = strs1;
                            continue outer;
                        case 88:
                            strs[idx] = intern;
                            idx = 90;
                            tmp = "";
                            state = 89;
                            strs = strs1;
                            continue outer;
                        case 89:
                            strs[idx] = intern;
                            idx = 91;
                            tmp = "";
                            state = 90;
                            strs = strs1;
                            continue outer;
                        case 90:
                            strs[idx] = intern;
                            idx = 92;
                            tmp = "";
                            state = 91;
                            strs = strs1;
                            continue outer;
                        case 91:
                            strs[idx] = intern;
                            idx = 93;
                            tmp = "";
                            state = 92;
                            strs = strs1;
                            continue outer;
                        case 92:
                            strs[idx] = intern;
                            idx = 94;
                            tmp = "";
                            state = 93;
                            strs = strs1;
                            continue outer;
                        case 93:
                            strs[idx] = intern;
                            idx = 95;
                            tmp = "";
                            state = 94;
                            strs = strs1;
                            continue outer;
                        case 94:
                            strs[idx] = intern;
                            idx = 96;
                            tmp = "";
                            state = 95;
                            strs = strs1;
                            continue outer;
                        case 95:
                            strs[idx] = intern;
                            idx = 97;
                            tmp = "";
                            state = 96;
                            strs = strs1;
                            continue outer;
                        case 96:
                            strs[idx] = intern;
                            idx = 98;
                            tmp = "";
                            state = 97;
                            strs = strs1;
                            continue outer;
                        case 97:
                            strs[idx] = intern;
                            idx = 99;
                            tmp = "";
                            state = 98;
                            strs = strs1;
                            continue outer;
                        case 98:
                            strs[idx] = intern;
                            idx = 100;
                            tmp = "";
                            state = 99;
                            strs = strs1;
                            continue outer;
                        case 99:
                            strs[idx] = intern;
                            idx = 101;
                            tmp = "";
                            state = 100;
                            strs = strs1;
                            continue outer;
                        case 100:
                            strs[idx] = intern;
                            idx = 102;
                            tmp = "";
                            state = 101;
                            strs = strs1;
                            continue outer;
                        case 101:
                            strs[idx] = intern;
                            idx = 103;
                            tmp = "";
                            state = 102;
                            strs = strs1;
                            continue outer;
                        case 102:
                            strs[idx] = intern;
                            idx = 104;
                            tmp = "";
                            state = 103;
                            strs = strs1;
                            continue outer;
                        case 103:
                            strs[idx] = intern;
                            idx = 105;
                            tmp = "";
                            state = 104;
                            strs = strs1;
                            continue outer;
                        case 104:
                            strs[idx] = intern;
                            idx = 106;
                            tmp = "";
                            state = 105;
                            strs = strs1;
                            continue outer;
                        case 105:
                            strs[idx] = intern;
                            idx = 107;
                            tmp = "";
                            state = 106;
                            strs = strs1;
                            continue outer;
                        case 106:
                            strs[idx] = intern;
                            idx = 108;
                            tmp = "";
                            state = 107;
                            strs = strs1;
                            continue outer;
                        case 107:
                            strs[idx] = intern;
                            idx = 109;
                            tmp = "";
                            state = 108;
                            strs = strs1;
                            continue outer;
                        case 108:
                            strs[idx] = intern;
                            idx = 110;
                            tmp = "";
                            state = 109;
                            strs = strs1;
                            continue outer;
                        case 109:
                            strs[idx] = intern;
                            idx = 111;
                            tmp = "";
                            state = 110;
                            strs = strs1;
                            continue outer;
                        case 110:
                            strs[idx] = intern;
                            idx = 112;
                            tmp = "";
                            state = 111;
                            strs = strs1;
                            continue outer;
                        case 111:
                            strs[idx] = intern;
                            idx = 113;
                            tmp = "";
                            state = 112;
                            strs = strs1;
                            continue outer;
                        case 112:
                            strs[idx] = intern;
                            idx = 114;
                            tmp = "";
                            state = 113;
                            strs = strs1;
                            continue outer;
                        case 113:
                            strs[idx] = intern;
                            idx = 115;
                            tmp = "";
                            state = 114;
                            strs = strs1;
                            continue outer;
                        case 114:
                            strs[idx] = intern;
                            idx = 116;
                            tmp = "";
                            state = 115;
                            strs = strs1;
                            continue outer;
                        case 115:
                            strs[idx] = intern;
                            idx = 117;
                            tmp = "";
                            state = 116;
                            strs = strs1;
                            continue outer;
                        case 116:
                            strs[idx] = intern;
                            idx = 118;
                            tmp = "";
                            state = 117;
                            strs = strs1;
                            continue outer;
                        case 117:
                            strs[idx] = intern;
                            idx = 119;
                            tmp = "";
                            state = 118;
                            strs = strs1;
                            continue outer;
                        case 118:
                            strs[idx] = intern;
                            idx = 120;
                            tmp = "";
                            state = 119;
                            strs = strs1;
                            continue outer;
                        case 119:
                            strs[idx] = intern;
                            idx = 121;
                            tmp = "";
                            state = 120;
                            strs = strs1;
                            continue outer;
                        case 120:
                            strs[idx] = intern;
                            idx = 122;
                            tmp = "";
                            state = 121;
                            strs = strs1;
                            continue outer;
                        case 121:
                            strs[idx] = intern;
                            idx = 123;
                            tmp = "";
                            state = 122;
                            strs = strs1;
                            continue outer;
                        case 122:
                            strs[idx] = intern;
                            idx = 124;
                            tmp = "";
                            state = 123;
                            strs = strs1;
                            continue outer;
                        case 123:
                            strs[idx] = intern;
                            idx = 125;
                            tmp = "";
                            state = 124;
                            strs = strs1;
                            continue outer;
                        case 124:
                            strs[idx] = intern;
                            idx = 126;
                            tmp = "";
                            state = 125;
                            strs = strs1;
                            continue outer;
                        case 125:
                            strs[idx] = intern;
                            idx = 127;
                            tmp = "";
                            state = 126;
                            strs = strs1;
                            continue outer;
                        case 126:
                            strs[idx] = intern;
                            idx = 128;
                            tmp = "";
                            state = 127;
                            strs = strs1;
                            continue outer;
                        case 127:
                            strs[idx] = intern;
                            idx = 129;
                            tmp = "";
                            state = 128;
                            strs = strs1;
                            continue outer;
                        case 128:
                            strs[idx] = intern;
                            idx = 130;
                            tmp = "";
                            state = 129;
                            strs = strs1;
                            continue outer;
                        case 129:
                            strs[idx] = intern;
                            idx = 131;
                            tmp = "";
                            state = 130;
                            strs = strs1;
                            continue outer;
                        case 130:
                            strs[idx] = intern;
                            idx = 132;
                            tmp = "";
                            state = 131;
                            strs = strs1;
                            continue outer;
                        case 131:
                            strs[idx] = intern;
                            idx = 133;
                            tmp = "";
                            state = 132;
                            strs = strs1;
                            continue outer;
                        case 132:
                            strs[idx] = intern;
                            idx = 134;
                            tmp = "";
                            state = 133;
                            strs = strs1;
                            continue outer;
                        case 133:
                            strs[idx] = intern;
                            idx = 135;
                            tmp = "";
                            state = 134;
                            strs = strs1;
                            continue outer;
                        case 134:
                            strs[idx] = intern;
                            idx = 136;
                            tmp = "";
                            state = 135;
                            strs = strs1;
                            continue outer;
                        case 135:
                            strs[idx] = intern;
                            idx = 137;
                            tmp = "";
                            state = 136;
                            strs = strs1;
                            continue outer;
                        case 136:
                            strs[idx] = intern;
                            idx = 138;
                            tmp = "";
                            state = 137;
                            strs = strs1;
                            continue outer;
                        case 137:
                            strs[idx] = intern;
                            idx = 139;
                            tmp = "";
                            state = 138;
                            strs = strs1;
                            continue outer;
                        case 138:
                            strs[idx] = intern;
                            idx = 140;
                            tmp = "";
                            state = 139;
                            strs = strs1;
                            continue outer;
                        case 139:
                            strs[idx] = intern;
                            idx = 141;
                            tmp = "";
                            state = 140;
                            strs = strs1;
                            continue outer;
                        case 140:
                            strs[idx] = intern;
                            idx = 142;
                            tmp = "";
                            state = 141;
                            strs = strs1;
                            continue outer;
                        case 141:
                            strs[idx] = intern;
                            idx = 143;
                            tmp = "";
                            state = 142;
                            strs = strs1;
                            continue outer;
                        case 142:
                            strs[idx] = intern;
                            idx = 144;
                            tmp = "";
                            state = 143;
                            strs = strs1;
                            continue outer;
                        case 143:
                            strs[idx] = intern;
                            idx = 145;
                            tmp = "";
                            state = 144;
                            strs = strs1;
                            continue outer;
                        case 144:
                            strs[idx] = intern;
                            idx = 146;
                            tmp = "";
                            state = 145;
                            strs = strs1;
                            continue outer;
                        case 145:
                            strs[idx] = intern;
                            idx = 147;
                            tmp = "";
                            state = 146;
                            strs = strs1;
                            continue outer;
                        case 146:
                            strs[idx] = intern;
                            idx = 148;
                            tmp = "";
                            state = 147;
                            strs = strs1;
                            continue outer;
                        case 147:
                            strs[idx] = intern;
                            idx = 149;
                            tmp = "";
                            state = 148;
                            strs = strs1;
                            continue outer;
                        case 148:
                            strs[idx] = intern;
                            idx = 150;
                            tmp = "";
                            state = 149;
                            strs = strs1;
                            continue outer;
                        case 149:
                            strs[idx] = intern;
                            idx = 151;
                            tmp = "";
                            state = 150;
                            strs = strs1;
                            continue outer;
                        case 150:
                            strs[idx] = intern;
                            idx = 152;
                            tmp = "";
                            state = 151;
                            strs = strs1;
                            continue outer;
                        case 151:
                            strs[idx] = intern;
                            idx = 153;
                            tmp = "";
                            state = 152;
                            strs = strs1;
                            continue outer;
                        case 152:
                            strs[idx] = intern;
                            idx = 154;
                            tmp = "";
                            state = 153;
                            strs = strs1;
                            continue outer;
                        case 153:
                            strs[idx] = intern;
                            idx = 155;
                            tmp = "";
                            state = 154;
                            strs = strs1;
                            continue outer;
                        case 154:
                            strs[idx] = intern;
                            idx = 156;
                            tmp = "";
                            state = 155;
                            strs = strs1;
                            continue outer;
                        case 155:
                            strs[idx] = intern;
                            idx = 157;
                            tmp = "";
                            state = 156;
                            strs = strs1;
                            continue outer;
                        case 156:
                            strs[idx] = intern;
                            idx = 158;
                            tmp = "";
                            state = 157;
                            strs = strs1;
                            continue outer;
                        case 157:
                            strs[idx] = intern;
                            idx = 159;
                            tmp = "";
                            state = 158;
                            strs = strs1;
                            continue outer;
                        case 158:
                            strs[idx] = intern;
                            idx = 160;
                            tmp = "";
                            state = 159;
                            strs = strs1;
                            continue outer;
                        case 159:
                            strs[idx] = intern;
                            idx = 161;
                            tmp = "";
                            state = 160;
                            strs = strs1;
                            continue outer;
                        case 160:
                            strs[idx] = intern;
                            idx = 162;
                            tmp = "";
                            state = 161;
                            strs = strs1;
                            continue outer;
                        case 161:
                            strs[idx] = intern;
                            idx = 163;
                            tmp = "";
                            state = 162;
                            strs = strs1;
                            continue outer;
                        case 162:
                            strs[idx] = intern;
                            idx = 164;
                            tmp = "";
                            state = 163;
                            strs = strs1;
                            continue outer;
                        case 163:
                            strs[idx] = intern;
                            idx = 165;
                            tmp = "";
                            state = 164;
                            strs = strs1;
                            continue outer;
                        case 164:
                            strs[idx] = intern;
                            idx = 166;
                            tmp = "";
                            state = 165;
                            strs = strs1;
                            continue outer;
                        case 165:
                            strs[idx] = intern;
                            idx = 167;
                            tmp = "";
                            state = 166;
                            strs = strs1;
                            continue outer;
                        case 166:
                            strs[idx] = intern;
                            idx = 168;
                            tmp = "";
                            state = 167;
                            strs = strs1;
                            continue outer;
                        case 167:
                            strs[idx] = intern;
                            idx = 169;
                            tmp = "";
                            state = 168;
                            strs = strs1;
                            continue outer;
                        case 168:
                            strs[idx] = intern;
                            idx = 170;
                            tmp = "";
                            state = 169;
                            strs = strs1;
                            continue outer;
                        case 169:
                            strs[idx] = intern;
                            idx = 171;
                            tmp = "";
                            state = 170;
                            strs = strs1;
                            continue outer;
                        case 170:
                            strs[idx] = intern;
                            idx = 172;
                            tmp = "";
                            state = 171;
                            strs = strs1;
                            continue outer;
                        case 171:
                            strs[idx] = intern;
                            idx = 173;
                            tmp = "";
                            state = 172;
                            strs = strs1;
                            continue outer;
                        case 172:
                            strs[idx] = intern;
                            idx = 174;
                            tmp = "";
                            state = 173;
                            strs = strs1;
                            continue outer;
                        case 173:
                            strs[idx] = intern;
                            idx = 175;
                            tmp = "";
                            state = 174;
                            strs = strs1;
                            continue outer;
                        case 174:
                            strs[idx] = intern;
                            idx = 176;
                            tmp = "";
                            state = 175;
                            strs = strs1;
                            continue outer;
                        case 175:
                            strs[idx] = intern;
                            idx = 177;
                            tmp = "";
                            state = 176;
                            strs = strs1;
                            continue outer;
                        case 176:
                            strs[idx] = intern;
                            idx = 178;
                            tmp = "";
                            state = 177;
                            strs = strs1;
                            continue outer;
                        case 177:
                            strs[idx] = intern;
                            idx = 179;
                            tmp = "";
                            state = 178;
                            strs = strs1;
                            continue outer;
                        case 178:
                            strs[idx] = intern;
                            idx = 180;
                            tmp = "";
                            state = 179;
                            strs = strs1;
                            continue outer;
                        case 179:
                            strs[idx] = intern;
                            idx = 181;
                            tmp = "";
                            state = 180;
                            strs = strs1;
                            continue outer;
                        case 180:
                            strs[idx] = intern;
                            idx = 182;
                            tmp = "";
                            state = 181;
                            strs = strs1;
                            continue outer;
                        case 181:
                            strs[idx] = intern;
                            idx = 183;
                            tmp = "";
                            state = 182;
                            strs = strs1;
                            continue outer;
                        case 182:
                            strs[idx] = intern;
                            idx = 184;
                            tmp = "";
                            state = 183;
                            strs = strs1;
                            continue outer;
                        case 183:
                            strs[idx] = intern;
                            idx = 185;
                            tmp = "";
                            state = 184;
                            strs = strs1;
                            continue outer;
                        // State 184 writes the last entry, index 185, and publishes the array as
                        // strings. It then sets the runtime defaults before the host literals are
                        // decoded.
                        case 184: {
                            strs[idx] = intern;
                            strings = strs1;
                            logEnabled = false;
                            wifiOnly = false;
                            retryTimes = 2;
                            reportInterval = 3600000L;
                            alarmIntervalSec = 300;
                            keepAlive = false;
                            running = true;
                            String tmp2 = "";
                            int state2 = -1;
                            // The same per-character transform is applied to five more literals.
                            // state2 assigns them, in order, to host, address, hostName, ipAddress
                            // and appKey.
                            hosts:
                            while (true) {
                                char[] chars2 = tmp2.toCharArray();
                                int length2 = chars2.length;
                                int pos2 = 0;
                                int decoded2;
                                if (length2 <= 1) {
                                    decoded2 = 0;
                                } else {
                                    decoded2 = 1;
                                }
                                while (true) {
                                    if (decoded2 == 0) {
                                        char[] source = chars2;
                                        int i = pos2;
                                        int end = length2;
                                        char[] target = chars2;
                                        while (true) {
                                            char c = target[pos2];
                                            int key;
                                            switch (i % 5) {
                                                case 0:
                                                    key = 111;
                                                    break;
                                                case 1:
                                                    key = 13;
                                                    break;
                                                case 2:
                                                    key = 50;
                                                    break;
                                                case 3:
                                                    key = 42;
                                                    break;
                                                default:
                                                    key = 21;
                                                    break;
                                            }
                                            target[pos2] = (char) (key ^ c);
                                            pos2 = i + 1;
                                            if (end != 0) {
                                                break;
                                            }
                                            target = source;
                                            i = pos2;
                                            pos2 = end;
                                        }
                                        length2 = end;
                                        chars2 = source;
                                        decoded2 = 1;
                                        continue;
                                    }
                                    if (length2 <= pos2) {
                                        String intern2 = new String(chars2).intern();
                                        // state2 starts at -1, so the default branch receives the
                                        // first literal (host) and moves to state 0.
                                        switch (state2) {
                                            case 0:
                                                address = intern2;
                                                // The address literal is paired with the default
                                                // port 3000.
                                                port = 3000;
                                                tmp2 = "";
                                                state2 = 1;
                                                continue hosts;
                                            case 1:
                                                hostName = intern2;
                                                tmp2 = "";
                                                state2 = 2;
                                                continue hosts;
                                            case 2:
                                                ipAddress = intern2;
                                                // After ipAddress the UDP port defaults to 9000, and
                                                // the restart counter and both enable switches are
                                                // initialised.
                                                udpPort = 9000;
                                                restartCount = 0;
                                                notificationEnabled = true;
                                                sdkEnabled = true;
                                                tmp2 = "";
                                                state2 = 3;
                                                continue hosts;
                                            // The last literal becomes appKey. The remaining
                                            // defaults are set and hostList is built before break
                                            // outer leaves both loops.
                                            case 3: {
                                                appKey = intern2;
                                                pushEnabled = false;
                                                heartbeatInterval = 10;
                                                cacheEnabled = false;
                                                reportEnabled = true;
                                                channelName = strings[141];
                                                debugFlag = false;
                                                autoRegister = false;
                                                List<String> list = new ArrayList<>();
                                                hostList = list;
                                                list.add(hostName + "" + ipAddress);
                                                // The second and third entries each prefix ipAddress
                                                // with a table entry (184, then 185).
                                                hostList.add(new StringBuilder(strings[184]).append(ipAddress).toString());
                                                hostList.add(new StringBuilder(strings[185]).append(ipAddress).toString());
                                                hostIndex = 0;
                                                receivedMsgIds = new LinkedList<>();
                                                break outer;
                                            }
                                            default:
                                                host = intern2;
                                                tmp2 = "";
                                                state2 = 0;
                                                continue hosts;
                                        }
                                    }
                                    decoded2 = 0;
                                }
                            }
                        }
                        // Only the first decoded literal (state -1) reaches this branch. It is
                        // stored at index 0, and idx moves to 1.
                        default:
                            strs[idx] = intern;
                            idx = 1;
                            tmp = "";
                            strs = strs1;
                            state = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    /**
     * initialized stays false until onCreate restores saved commands. serviceEnabled starts true,
     * and the handler is bound to this instance.
     */
    public PushService() {
        initialized = false;
        serviceEnabled = true;
        keepRunning = true;
        handler = new ServiceHandler(this);
    }

    /**
     * Parses value as JSON, adds the key strings[173], and forwards the text with the sequence
     * number to PushProtocol.TagAlias. Invalid JSON or any other exception returns -1, which
     * callers treat like a failed send and queue the command for later.
     */
    private static int sendTagAlias(int conn, long sid, String appKey, String value, int sequence) {
        try {
            JSONObject json = new JSONObject(value);
            json.put(strings[173], "");
            return PushProtocol.TagAlias(conn, sid, appKey, json.toString(), sequence);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Static helper that clears missedHeartbeats on a given service. The int argument is ignored
     * and 0 is always returned.
     */
    static int resetMissedHeartbeats(PushService service, int unused) {
        service.missedHeartbeats = 0;
        return 0;
    }

    /**
     * Static helper that clears lastUdpTime, so the next queryHost call contacts the host service
     * despite the 10-minute throttle. The argument is ignored.
     */
    static long resetLastUdpTime(PushService service, long unused) {
        service.lastUdpTime = 0L;
        return 0L;
    }

    /**
     * Creates a ReportTask bound to this service but does not start it. Callers run it with
     * execute().
     */
    private BaseLocationScanner createConnection(Context context, String channel, boolean autoRegister,
            boolean debug) {
        return new ReportTask(this, context, channel, autoRegister, debug);
    }

    public static void setPort(int port) {
        PushService.port = port;
    }

    /**
     * Sends the permissions the app requests, as returned by PermissionUtil, to the server in
     * packets of type 8. Each part is formatted with strings[26] from the total count, part
     * number, appKey, sessionId and the joined names. Parts are sent only while a handle is open
     * and the thread is alive; otherwise they are dropped, not queued, though the part number
     * still advances. A null or empty list only logs an error.
     */
    private void sendAppList(Context context, String appKey) {
        Logger.verbose();
        String[] permissions = PermissionUtil.getRequestedPermissions(context);
        if (permissions == null || permissions.length == 0) {
            Logger.error();
            return;
        }
        int total = permissions.length;
        String join = "";
        int count = 0;
        int part = 0;
        // Sends the list in parts of at most 50 entries or about 1000 characters.
        for (int index = 0; index < total; index++) {
            String perm = permissions[index];
            // The first name in a part gets no leading separator; later names are joined with
            // strings[28].
            if (count == 0) {
                join = join + "" + perm + "";
            } else {
                join = join + strings[28] + perm + "";
            }
            count++;
            // A part closes at 50 names, when the text passes 1000 characters, or at the last
            // name. For 120 short names this gives parts 0, 1 and 2 with 50, 50 and 20 names.
            if (count >= 50 || join.length() > 1000 || index + 1 == total) {
                String data = join + "";
                String packet = String.format(strings[26], total, part, appKey, sessionId, data);
                Logger.debug();
                // In push mode each part sent also pushes the next heartbeat back by a full
                // interval.
                if (pushEnabled) {
                    scheduleHeartbeat();
                }
                if (connHandle != 0 && pushThread != null && pushThread.isAlive()) {
                    // A non-zero result from RepPush is only logged; the loop goes on with the
                    // next part.
                    int err = PushProtocol.RepPush(connHandle, sessionId, (byte) 8, packet);
                    if (err != 0) {
                        new StringBuilder(strings[25]).append(part).append(strings[27]).append(err).toString();
                        Logger.verbose();
                    }
                }
                part++;
                join = "";
                count = 0;
            }
        }
    }

    public static void setHost(String host) {
        PushService.host = host;
    }

    /**
     * sequence 0 marks a server-requested command (handlePacket action 15), which gets a fresh
     * number from PreferenceUtil.nextSequence. A non-zero sequence comes from an app request. If
     * its stored request has a callback, message 1006 carrying the sequence is posted 20 seconds
     * ahead as a timeout, and handleTagAliasResponse cancels it when the reply arrives.
     */
    private void sendTagAliasCommand(String cmd, int sequence) {
        if (sequence != 0) {
            TagAliasBean bean = ServiceInterface.tagAliasRequests.get(sequence);
            if (bean != null && bean.callback != null) {
                Message message = new Message();
                message.obj = sequence;
                message.what = 1006;
                handler.sendMessageDelayed(message, 20000L);
            }
        } else {
            sequence = PreferenceUtil.nextSequence(getApplicationContext());
        }
        // With both a handle and a session the command is sent at once. A negative result, or no
        // session, queues it through queueTagAlias and makes sure a connection thread exists, so
        // onConnected can replay it.
        if (connHandle != 0 && sessionId != 0L) {
            if (sendTagAlias(connHandle, sessionId, appKey, cmd, sequence) < 0) {
                queueTagAlias(cmd, appKey, sequence);
                ensureConnectionThread();
                return;
            }
            Logger.logInfo(strings[15], new StringBuilder(strings[44]).append(cmd).toString());
            return;
        }
        Logger.debug();
        queueTagAlias(cmd, appKey, sequence);
        ensureConnectionThread();
    }

    /**
     * Asks the server to enable a channel through EnChannel. The alarm and the connection thread
     * are refreshed first, even when a null argument later makes the request fail with only an
     * error log.
     */
    private void enableChannel(String alias, String set) {
        scheduleAlarm();
        ensureConnectionThread();
        if (alias != null && set != null) {
            if (connHandle != 0 && sessionId != 0L) {
                int err = PushProtocol.EnChannel(connHandle, sessionId, alias, set);
                // A negative result queues the request through queueAliasCommand. An identical
                // queued request is not added twice.
                if (err < 0) {
                    queueAliasCommand(alias, set);
                    ensureConnectionThread();
                    return;
                }
                new StringBuilder(strings[132]).append(err).toString();
                Logger.info();
                return;
            }
            Logger.debug();
            queueAliasCommand(alias, set);
            ensureConnectionThread();
            return;
        }
        String.format(strings[131], alias, set);
        Logger.error();
    }

    /**
     * Queues a tag/alias command built from strings[180] followed by set, tagAlias and sequence,
     * joined with strings[3]. Callers pass appKey as set.
     */
    private void queueTagAlias(String tagAlias, String set, int sequence) {
        // Merges with the first queued tag/alias command, if any.
        for (String cmd : pendingCommands) {
            if (!cmd.startsWith(strings[180])) {
                continue;
            }
            // The entry is split with strings[147]. When that yields more than three fields,
            // parts[2] is read as the older JSON and parts[3] as its sequence. The newer values
            // win key by key in mergeExtras, and the old entry and its stored request are removed,
            // so only the merged command stays queued.
            String[] parts = cmd.split(strings[147]);
            if (parts.length > 3) {
                String newTagAlias = mergeExtras(parts[2], tagAlias);
                if (!StringUtils.isEmpty(newTagAlias)) {
                    pendingCommands.remove(cmd);
                    try {
                        ServiceInterface.removeTagAliasRequest(Integer.valueOf(parts[3]).intValue());
                    } catch (Exception e) {
                    }
                    tagAlias = newTagAlias;
                }
            }
            // The break runs straight after any removal, so the for-each iterator is never
            // advanced over the changed queue. It also limits the scan to the first matching
            // entry.
            break;
        }
        String command = new StringBuilder(strings[180]).append(set).append(strings[3]).append(tagAlias)
                .append(strings[3]).append(sequence).toString();
        new StringBuilder(strings[179]).append(tagAlias).toString();
        Logger.debug();
        pendingCommands.offer(command);
    }

    /**
     * Broadcasts content under strings[183], with alias added under strings[101] only when
     * non-null. The permission is strings[181] formatted with the category, so only receivers
     * holding that per-category permission receive it.
     */
    private void broadcastMessage(String category, String alias, String content, String action) {
        Intent intent = new Intent(action);
        if (alias != null) {
            intent.putExtra(strings[101], alias);
        }
        intent.putExtra(strings[183], content);
        intent.addCategory(category);
        sendBroadcast(intent, String.format(strings[181], category));
    }

    public static void setKeepAlive(boolean keepAlive) {
        PushService.keepAlive = keepAlive;
    }

    /**
     * Connects and registers. With resolveDns true it replaces any open handle, refreshes the
     * server address through queryHost and opens the link with InitPush; a non-zero result closes
     * the handle and hands over to onConnectionFailed. It then registers over whatever handle
     * exists and reads a single reply into recvBuffer. reuse marks a retry: when false, an update
     * notice (code 1007) triggers one more registration over the same handle.
     */
    private void connect(boolean reuse, boolean resolveDns) {
        if (resolveDns) {
            if (connHandle != 0) {
                // Storing Close's return value keeps connHandle in step with the native side for
                // the checks that follow.
                connHandle = PushProtocol.Close(connHandle);
            }
            connHandle = PushProtocol.InitConn();
            queryHost();
            new StringBuilder(strings[6]).append(host).append(strings[2]).append(port).toString();
            Logger.debug();
            if (PushProtocol.InitPush(connHandle, host, port) != 0) {
                Logger.debug();
                if (connHandle != 0) {
                    connHandle = PushProtocol.Close(connHandle);
                }
                onConnectionFailed();
                return;
            }
        }
        if (connHandle != 0) {
            TelephonyManager telMgr = (TelephonyManager) getSystemService(strings[4]);
            String deviceId = DeviceHelper.getDeviceId(getApplicationContext());
            String subId;
            // The subscriber id is read only when the permission named by strings[12] is held;
            // otherwise it is treated as missing.
            if (DeviceHelper.hasPermission(getApplicationContext(), strings[12])) {
                subId = telMgr.getSubscriberId();
            } else {
                subId = null;
            }
            // Missing ids become a single space, so each of the four fields joined with strings[3]
            // stays present in regInfo.
            if (deviceId == null) {
                deviceId = " ";
            }
            if (subId == null) {
                subId = " ";
            }
            String pkg = getPackageName();
            String regInfo = deviceId + strings[3] + subId + strings[3] + pkg + strings[3] + appKey;
            String version = getVersionName();
            String metaData = DeviceHelper.getMetaData(getApplicationContext(), strings[7]);
            new StringBuilder(strings[13]).append(regInfo).toString();
            Logger.debug();
            new StringBuilder(strings[16]).append(version).toString();
            Logger.debug();
            Logger.debug();
            PushProtocol.RegPush(connHandle, regInfo, version, metaData);
            // Waits in RecvPush, with a limit of 30, for the registration reply. A zero or
            // negative length is logged and clears lastUdpTime, so the next connect asks the host
            // service again.
            int length = PushProtocol.RecvPush(connHandle, recvBuffer, 30);
            if (length <= 0) {
                Logger.logError(strings[15], new StringBuilder(strings[5]).append(length).toString());
                lastUdpTime = 0L;
                return;
            }
            // The reply must be a REGISTER packet, compared by enum ordinal; anything else is
            // logged and ends the attempt.
            int type = DeviceHelper.getPacketType(recvBuffer);
            if (type != PacketType.REGISTER.ordinal()) {
                new StringBuilder(strings[9]).append(type).toString();
                Logger.error();
                return;
            }
            // Bytes 6 and 7 hold a big-endian status code. For example, 0x03 and 0xEF give (3 <<
            // 8) + 239 = 1007.
            int code = 0;
            for (int i = 0; i < 2; i++) {
                code = (code << 8) + (0xff & recvBuffer[i + 6]);
            }
            if (code == 0) {
                // On success, bytes 8 to 11 hold the session id, bytes 12 and 13 the token length,
                // and the token starts at byte 14.
                long sid = 0L;
                for (int i = 0; i < 4; i++) {
                    sid = (sid << 8) + (0xff & recvBuffer[i + 8]);
                }
                int size = 0;
                for (int i = 0; i < 2; i++) {
                    size = (size << 8) + (0xff & recvBuffer[i + 12]);
                }
                // Token lengths above 2034 (the 2048-byte buffer minus the 14 header bytes) are
                // rejected before copying.
                if (size > recvBuffer.length - 14) {
                    Logger.error();
                    return;
                }
                byte[] buf = new byte[size];
                for (int i = 0; i < buf.length; i++) {
                    buf[i] = (byte) (0xff & recvBuffer[i + 14]);
                }
                String newToken = new String(buf);
                new StringBuilder(strings[14]).append(sid).toString();
                Logger.info();
                this.sessionId = sid;
                this.token = newToken;
                try {
                    // The session file holds the id as an 8-byte big-endian long followed by the
                    // token bytes, the layout loadSession reads back. Write errors are only
                    // logged, and the new session stays in use in memory.
                    FileOutputStream fos = openFileOutput(strings[11], 0);
                    fos.write(ByteBuffer.allocate(8).putLong(this.sessionId).array());
                    fos.write(this.token.getBytes());
                    fos.close();
                    return;
                } catch (FileNotFoundException e) {
                    Logger.warnException();
                    return;
                } catch (IOException e) {
                    Logger.warnException();
                    return;
                }
            }
            // Update notice: bytes 8 and 9 give the text length and the text starts at byte 10;
            // lengths above 2038 are rejected. The text is passed to DeviceHelper.setUpdateInfo.
            if (code == 1007) {
                int size = 0;
                for (int i = 0; i < 2; i++) {
                    size = (size << 8) + (0xff & recvBuffer[i + 8]);
                }
                if (size > recvBuffer.length - 10) {
                    Logger.error();
                    return;
                }
                byte[] buf = new byte[size];
                for (int i = 0; i < buf.length; i++) {
                    buf[i] = (byte) (0xff & recvBuffer[i + 10]);
                }
                String updateInfo = new String(buf);
                new StringBuilder(strings[10]).append(updateInfo).toString();
                Logger.error();
                DeviceHelper.setUpdateInfo(updateInfo);
                // The nested call passes reuse true and resolveDns false, so this retry happens at
                // most once per connect and never opens a new link.
                if (!reuse) {
                    connect(true, false);
                    return;
                }
            } else {
                // Other codes are logged with any message ErrorMessages has for them. Code 1006
                // stores 86400 under strings[1], the preference applyConfig uses for the alarm
                // period in seconds, which is one day.
                Logger.logError(strings[15], new StringBuilder(strings[8]).append(code).toString());
                String message = ErrorMessages.getMessage(code);
                if (message != null) {
                    Logger.logError(strings[15], new StringBuilder(strings[0]).append(message).toString());
                }
                if (1006 == code) {
                    PreferenceUtil.putInt(getApplicationContext(), strings[1], 86400);
                    PreferenceUtil.commit(getApplicationContext());
                    return;
                }
                if (1007 == code) {
                    Logger.info();
                    return;
                }
            }
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setUdpPort(int udpPort) {
        PushService.udpPort = udpPort;
    }

    /**
     * Posts message 1004 after 6000 ms through scheduleReconnect, replacing any reconnect already
     * pending. The int argument is ignored.
     */
    static void scheduleQuickReconnect(PushService service, int unused) {
        service.scheduleReconnect(6000);
    }

    /**
     * Static so handler code can call it with the service. With a live thread it sends one
     * heartbeat, unless force is false and the last success was less than 30 seconds ago. A
     * missing thread is created, and a finished one is joined and replaced, instead of sending.
     * Exceptions are logged, and DeviceHelper.afterHeartbeat runs on every path through finally.
     */
    static void sendHeartbeat(PushService service, boolean force) {
        try {
            Logger.debug();
            if (service.pushThread != null && service.pushThread.isAlive()) {
                // Math.abs makes a clock moved backwards count as elapsed time, so it cannot hold
                // heartbeats back.
                if (!force && Math.abs(System.currentTimeMillis() - service.lastHeartbeatTime) < 30000L) {
                    return;
                }
                Logger.debug();
                // A failed heartbeat resets the success count and bumps the miss count.
                // ensureConnectionThread then replaces the thread only if it has finished since
                // the liveness check above.
                if (PushProtocol.HbJPush(service.connHandle, service.sessionId) != 0) {
                    service.heartbeatCount = 0;
                    service.missedHeartbeats = 1 + service.missedHeartbeats;
                    Logger.error();
                    service.ensureConnectionThread();
                    return;
                }
                ConnStats.heartbeats = 1 + ConnStats.heartbeats;
                service.lastHeartbeatTime = System.currentTimeMillis();
                service.heartbeatCount = 1 + service.heartbeatCount;
                service.missedHeartbeats = 0;
                // Outside push mode, a successful heartbeat also starts the report task when no
                // report time is stored, when more than reportInterval has passed, or when the
                // stored time lies in the future. The time is stored under strings[182].
                if (!pushEnabled && reportEnabled) {
                    long lastReport = PreferenceUtil.getLong(service.getApplicationContext(), strings[182], 0L);
                    long now = System.currentTimeMillis();
                    if (lastReport == 0L || now - lastReport > reportInterval || now < lastReport) {
                        service.startReport();
                        PreferenceUtil.putLong(service.getApplicationContext(), strings[182], now);
                    }
                }
            } else if (service.pushThread == null) {
                Logger.debug();
                service.pushThread = new PushConnectThread(service);
                service.pushThread.start();
            } else if (!service.pushThread.isAlive()) {
                Logger.debug();
                // join on a finished thread returns at once. It runs before the replacement is
                // started.
                service.pushThread.join();
                service.pushThread = new PushConnectThread(service);
                service.pushThread.start();
            }
        } catch (Exception e) {
            Logger.warnException();
        } finally {
            DeviceHelper.afterHeartbeat();
        }
    }

    public static void setAddress(String address) {
        PushService.address = address;
    }

    /**
     * Unregisters through UnRegIdV2 and needs both strings non-empty; otherwise it only logs an
     * error. A negative result, or no session, queues the request and makes sure a connection
     * thread exists. handlePacket action 13 passes appId as regId.
     */
    private void unregister(String regId, String appKey) {
        if (!StringUtils.isEmpty(regId) && !StringUtils.isEmpty(appKey)) {
            if (connHandle != 0 && sessionId != 0L) {
                int err = PushProtocol.UnRegIdV2(connHandle, sessionId);
                if (err < 0) {
                    queueUnregister(regId, appKey);
                    ensureConnectionThread();
                    return;
                }
                new StringBuilder(strings[174]).append(err).toString();
                Logger.info();
                return;
            }
            Logger.debug();
            queueUnregister(regId, appKey);
            ensureConnectionThread();
            return;
        }
        String.format(strings[175], regId, appKey);
        Logger.error();
    }

    public static void setRunning(boolean running) {
        PushService.running = running;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static void setRestartCount(int restartCount) {
        PushService.restartCount = restartCount;
    }

    public static void setHostName(String hostName) {
        PushService.hostName = hostName;
    }

    /**
     * Queues a registration-id request under the prefix strings[29]. An identical string already
     * in the queue is not added again, so repeated requests made while offline collapse into one.
     */
    private void queueCommand(String cmd, String appKey) {
        String command = new StringBuilder(strings[29]).append(cmd).append("").append(appKey).toString();
        if (pendingCommands.contains(command)) {
            return;
        }
        pendingCommands.offer(command);
    }

    public static void setPushEnabled(boolean pushEnabled) {
        PushService.pushEnabled = pushEnabled;
    }

    public static void setHeartbeatInterval(int heartbeatInterval) {
        PushService.heartbeatInterval = heartbeatInterval;
    }

    public static void setIpAddress(String ipAddress) {
        PushService.ipAddress = ipAddress;
    }

    /**
     * Same pattern under the prefix strings[119]. unregister uses it, and so does the
     * unregister-channel action in onStartCommand.
     */
    private void queueUnregister(String cmd, String appKey) {
        String command = new StringBuilder(strings[119]).append(cmd).append("").append(appKey).toString();
        if (pendingCommands.contains(command)) {
            return;
        }
        pendingCommands.offer(command);
    }

    public static void setReportEnabled(boolean reportEnabled) {
        PushService.reportEnabled = reportEnabled;
    }

    /**
     * Same pattern under the prefix strings[177], used by enableChannel.
     */
    private void queueAliasCommand(String cmd, String appKey) {
        String command = new StringBuilder(strings[177]).append(cmd).append("").append(appKey).toString();
        if (pendingCommands.contains(command)) {
            return;
        }
        pendingCommands.offer(command);
    }

    /**
     * Starts from the older JSON and copies over the tags (strings[112]) and alias (strings[105])
     * keys when the newer JSON has them; other keys in the newer JSON are dropped. For example,
     * old {tags: A, alias: X} and new {alias: Y} give {tags: A, alias: Y}. If either string fails
     * to parse, it returns null.
     */
    private static String mergeExtras(String oldExtras, String newExtras) {
        try {
            JSONObject first = new JSONObject(oldExtras);
            JSONObject second = new JSONObject(newExtras);
            if (second.has(strings[112])) {
                first.put(strings[112], second.get(strings[112]));
            }
            if (second.has(strings[105])) {
                first.put(strings[105], second.get(strings[105]));
            }
            return first.toString();
        } catch (Exception e) {
            e.getMessage();
            Logger.error();
            return null;
        }
    }

    /**
     * Posts message 1004 after delay milliseconds. Removing both 1005 and 1004 first leaves a
     * single reconnect pending.
     */
    private void scheduleReconnect(int delay) {
        new StringBuilder(strings[100]).append(delay).append(strings[93]).toString();
        Logger.debug();
        handler.removeMessages(1005);
        handler.removeMessages(1004);
        handler.sendEmptyMessageDelayed(1004, delay);
    }

    /**
     * Reads a fixed-layout packet: status at bytes 6 and 7, a 4-byte id at 8 to 11 that is only
     * logged, a category of up to 100 bytes from 12, and a regId of up to 30 bytes from 112, right
     * where the category field ends. Only status 0 is broadcast, with regId under strings[101] and
     * the category as both the intent category and the permission suffix.
     */
    private void handleReceived(String action) {
        Logger.debug();
        int code = 0;
        for (int i = 0; i < 2; i++) {
            code = (code << 8) + (0xff & recvBuffer[i + 6]);
        }
        String.format(strings[74], code);
        Logger.debug();
        long msgId = 0L;
        for (int i = 0; i < 4; i++) {
            msgId = (msgId << 8) + (0xff & recvBuffer[i + 8]);
        }
        String.format(strings[69], msgId);
        Logger.debug();
        byte[] buf = new byte[100];
        int i;
        // Copying stops at the first zero byte or after 100 bytes, so a category that fills the
        // field needs no terminator.
        for (i = 0; i < buf.length && recvBuffer[i + 12] != 0; i++) {
            buf[i] = (byte) (0xff & recvBuffer[i + 12]);
        }
        String category = new String(buf, 0, i);
        new StringBuilder(strings[70]).append(category).toString();
        Logger.debug();
        byte[] buf2 = new byte[30];
        int j;
        for (j = 0; j < buf2.length && recvBuffer[j + 112] != 0; j++) {
            buf2[j] = (byte) (0xff & recvBuffer[j + 112]);
        }
        String regId = new String(buf2, 0, j);
        new StringBuilder(strings[73]).append(regId).toString();
        Logger.debug();
        if (code == 0) {
            Intent intent = new Intent(action);
            intent.putExtra(strings[101], regId);
            intent.addCategory(category);
            sendBroadcast(intent, String.format(strings[181], category));
        }
    }

    /**
     * Handles the server reply to a tag/alias command. A missing status falls back to
     * ErrorCodes.DEFAULT_CODE, and a zero or unknown sequence is ignored. When a callback exists,
     * the request and its 1006 timeout are removed before the callback runs with the stored alias
     * and tags, so the timeout cannot fire after the result. Exceptions, including any thrown by
     * the callback, are swallowed.
     */
    private void handleTagAliasResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt(strings[24], ErrorCodes.DEFAULT_CODE);
            int sequence = json.optInt(strings[21]);
            if (sequence == 0) {
                return;
            }
            TagAliasBean bean = ServiceInterface.getTagAliasRequest(sequence);
            if (bean == null) {
                return;
            }
            TagAliasCallback callback = bean.callback;
            new StringBuilder(strings[22]).append(sequence).toString();
            Logger.debug();
            if (callback != null) {
                ServiceInterface.removeTagAliasRequest(sequence);
                handler.removeMessages(1006, Integer.valueOf(sequence));
                callback.gotResult(code, bean.alias, bean.tags);
                return;
            }
            new StringBuilder(strings[23]).append(sequence).toString();
            Logger.error();
        } catch (Exception e) {
        }
    }

    /**
     * Queues a report under the prefix strings[133] with its type and text. Unlike the other queue
     * helpers it does not check for duplicates, so identical reports are all kept.
     */
    private void queueReport(String type, String report) {
        pendingCommands.offer(new StringBuilder(strings[133]).append(type).append("").append(report).toString());
    }

    /**
     * Saves the server's settings JSON through PreferenceUtil.saveConfig. If the preference
     * strings[134] (default strings[135]), lowercased, then equals strings[41], it answers with a
     * type 3 packet carrying strings[136], but only while a handle is open. Parse errors are
     * logged and nothing is saved.
     */
    private void saveSettings(String data) {
        Logger.debug();
        try {
            JSONObject json = new JSONObject(data);
            PreferenceUtil.saveConfig(getApplicationContext(), json);
            if (PreferenceUtil.getString(this, strings[134], strings[135]).toLowerCase().equals(strings[41])) {
                Logger.debug();
                if (connHandle != 0) {
                    PushProtocol.RepPush(connHandle, sessionId, (byte) 3, strings[136]);
                }
            }
        } catch (Exception e) {
            Logger.warnException();
        }
    }

    /**
     * Applies a registration result from the server. Without the result key strings[140] nothing
     * happens. Three optional flags are read, where 0 means true and any other present value
     * false. Result 2 restarts the service with the channel and flags as extras, which
     * onStartCommand turns into a report task. Otherwise the flags and channel go into static
     * fields, and result 0 also restarts the service with the strings[30] extra, which
     * onStartCommand treats as an immediate reconnect.
     */
    private void handleRegResponse(String data) {
        Logger.debug();
        try {
            JSONObject json = new JSONObject(data);
            int regResult = json.optInt(strings[140], -1);
            if (regResult == -1) {
                return;
            }
            HashMap<String, Boolean> properties = new HashMap<>();
            int reportValue = json.optInt(strings[142], -1);
            if (reportValue != -1) {
                // A report value of 0 switches reportEnabled on at once, even on the result-2
                // path, which leaves the other static fields alone.
                if (reportValue == 0) {
                    reportEnabled = true;
                    properties.put(strings[142], true);
                } else {
                    properties.put(strings[142], false);
                }
            }
            int autoRegisterValue = json.optInt(strings[104], -1);
            new StringBuilder(strings[138]).append(autoRegisterValue).toString();
            Logger.debug();
            if (autoRegisterValue != -1) {
                if (autoRegisterValue == 0) {
                    properties.put(strings[104], true);
                } else {
                    properties.put(strings[104], false);
                }
            }
            int debugValue = json.optInt(strings[106], -1);
            if (debugValue != -1) {
                if (debugValue == 0) {
                    properties.put(strings[106], true);
                } else {
                    properties.put(strings[106], false);
                }
            }
            properties.toString();
            Logger.debug();
            if (regResult == 2) {
                // Values outside 0 to 3 keep the default channel strings[141] for the restart
                // extras.
                int channelValue = json.optInt(strings[96], -1);
                String channel = strings[141];
                if (channelValue != -1) {
                    if (channelValue == 0) {
                        channel = strings[141];
                    } else if (channelValue == 1) {
                        channel = strings[143];
                    } else if (channelValue == 2) {
                        channel = strings[139];
                    } else if (channelValue == 3) {
                        channel = strings[137];
                    }
                }
                Intent regIntent = new Intent(this, PushService.class);
                Bundle bundle = new Bundle();
                bundle.putString(strings[96], channel);
                if (properties.get(strings[104]) != null) {
                    bundle.putBoolean(strings[104], properties.get(strings[104]));
                }
                if (properties.get(strings[106]) != null) {
                    bundle.putBoolean(strings[106], properties.get(strings[106]));
                }
                regIntent.putExtras(bundle);
                startService(regIntent);
                return;
            }
            if (properties.get(strings[106]) != null) {
                debugFlag = properties.get(strings[106]);
            }
            if (properties.get(strings[104]) != null) {
                autoRegister = properties.get(strings[104]);
            }
            if (properties.get(strings[142]) != null) {
                reportEnabled = properties.get(strings[142]);
            }
            // On this path, values outside 0 to 3 leave channelName as it was.
            int channelValue = json.optInt(strings[96], -1);
            if (channelValue != -1) {
                if (channelValue == 0) {
                    channelName = strings[141];
                } else if (channelValue == 1) {
                    channelName = strings[143];
                } else if (channelValue == 2) {
                    channelName = strings[139];
                } else if (channelValue == 3) {
                    channelName = strings[137];
                }
            }
            if (regResult != 0) {
                return;
            }
            Intent intent = new Intent(this, PushService.class);
            Bundle bundle = new Bundle();
            bundle.putString(strings[30], strings[30]);
            intent.putExtras(bundle);
            startService(intent);
        } catch (JSONException e) {
            Logger.warnException();
        }
    }

    /**
     * Reads a message packet: status at bytes 6 and 7, an 8-byte id at 8 to 15 turned into text, a
     * size at 16 and 17 that is only logged, and a category of up to 100 bytes from 18. Status 0
     * is broadcast with the id text as content and no alias. Other codes are only logged, and
     * exceptions are logged.
     */
    private void handleMessage(String action) {
        try {
            Logger.debug();
            int code = 0;
            for (int i = 0; i < 2; i++) {
                code = (code << 8) + (0xff & recvBuffer[i + 6]);
            }
            String.format(strings[74], code);
            Logger.debug();
            byte[] buf = new byte[8];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (0xff & recvBuffer[i + 8]);
            }
            // The capacity allows two characters per byte. Each byte is formatted with strings[71]
            // and appended in order, so byte 8 comes first.
            StringBuilder sb = new StringBuilder(2 * buf.length);
            for (byte b : buf) {
                sb.append(String.format(strings[71], b & 0xff));
            }
            String msgId = sb.toString();
            new StringBuilder(strings[72]).append(msgId).toString();
            Logger.debug();
            int size = 0;
            for (int i = 0; i < 2; i++) {
                size = (size << 8) + (0xff & recvBuffer[i + 16]);
            }
            new StringBuilder(strings[172]).append(size).toString();
            Logger.debug();
            byte[] buf2 = new byte[100];
            int i;
            for (i = 0; i < buf2.length && recvBuffer[i + 18] != 0; i++) {
                buf2[i] = (byte) (0xff & recvBuffer[i + 18]);
            }
            String category = new String(buf2, 0, i);
            new StringBuilder(strings[70]).append(category).toString();
            Logger.debug();
            if (code == 0) {
                broadcastMessage(category, null, msgId, action);
                return;
            }
            String.format(strings[68], code);
            Logger.info();
        } catch (Exception e) {
            Logger.errorException();
        }
    }

    /**
     * Reads a custom-message packet: status at bytes 6 and 7, a 4-byte id at 8 to 11 that is only
     * logged, an 8-byte id at 12 to 19 turned into text, a category in bytes 20 to 119, and a
     * regId of up to 30 bytes from 120. Status 0 is broadcast with regId as the alias and the id
     * text as content.
     */
    private void handleCustomMessage(String action) {
        try {
            Logger.debug();
            int code = 0;
            for (int i = 0; i < 2; i++) {
                code = (code << 8) + (0xff & recvBuffer[i + 6]);
            }
            String.format(strings[74], code);
            Logger.debug();
            long msgId = 0L;
            for (int i = 0; i < 4; i++) {
                msgId = (msgId << 8) + (0xff & recvBuffer[i + 8]);
            }
            String.format(strings[69], msgId);
            Logger.debug();
            byte[] buf = new byte[8];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (0xff & recvBuffer[i + 12]);
            }
            StringBuilder sb = new StringBuilder(2 * buf.length);
            for (byte b : buf) {
                sb.append(String.format(strings[71], b & 0xff));
            }
            String msgId2 = sb.toString();
            new StringBuilder(strings[72]).append(msgId2).toString();
            Logger.debug();
            byte[] buf2 = new byte[100];
            int i;
            for (i = 0; i < buf2.length && recvBuffer[i + 20] != 0; i++) {
                buf2[i] = (byte) (0xff & recvBuffer[i + 20]);
            }
            String category = new String(buf2, 0, i);
            new StringBuilder(strings[70]).append(category).toString();
            Logger.debug();
            byte[] buf3 = new byte[30];
            int j;
            for (j = 0; j < buf3.length && recvBuffer[j + 120] != 0; j++) {
                buf3[j] = (byte) (0xff & recvBuffer[j + 120]);
            }
            String regId = new String(buf3, 0, j);
            new StringBuilder(strings[73]).append(regId).toString();
            Logger.debug();
            if (code == 0) {
                broadcastMessage(category, regId, msgId2, action);
                return;
            }
            String.format(strings[68], code);
            Logger.info();
        } catch (Exception e) {
            Logger.errorException();
        }
    }

    /**
     * Applies server configuration. Each key is optional, and -1 (missing) leaves that setting
     * alone. Keys are handled in the order below, so settings earlier in the method are already
     * saved when a later push value stops the service. Parse errors are logged.
     */
    private void applyConfig(String config) {
        Logger.verbose();
        try {
            JSONObject json = new JSONObject(config);
            int interval = json.optInt(strings[30], -1);
            if (interval != -1) {
                new StringBuilder(strings[33]).append(Integer.toString(interval)).toString();
                Logger.debug();
                // The value arrives in minutes and is stored in seconds under strings[1]; for
                // example 5 becomes 300. scheduleAlarm reads the static field.
                alarmIntervalSec = interval * 60;
                PreferenceUtil.putInt(this, strings[1], alarmIntervalSec);
            }
            int notify = json.optInt(strings[40], -1);
            if (notify != -1) {
                new StringBuilder(strings[31]).append(Integer.toString(notify)).toString();
                Logger.debug();
                // A notify value of 0 disables notifications and stores strings[35] under
                // strings[39]; any other value enables them and stores strings[41].
                if (notify == 0) {
                    notificationEnabled = false;
                    PreferenceUtil.putString(this, strings[39], strings[35]);
                } else {
                    notificationEnabled = true;
                    PreferenceUtil.putString(this, strings[39], strings[41]);
                }
            }
            int sdkValue = json.optInt(strings[34], -1);
            if (sdkValue != -1) {
                new StringBuilder(strings[36]).append(Integer.toString(sdkValue)).toString();
                Logger.debug();
                if (sdkValue == 0) {
                    sdkEnabled = false;
                } else {
                    sdkEnabled = true;
                }
                PreferenceUtil.putInt(this, strings[34], sdkValue);
            }
            int cacheValue = json.optInt(strings[38], -1);
            if (cacheValue != -1) {
                new StringBuilder(strings[42]).append(Integer.toString(cacheValue)).toString();
                Logger.debug();
                PreferenceUtil.putInt(this, strings[38], cacheValue);
            }
            // Push value 0 stores strings[35] under strings[37], the pair onConnected and
            // onStartCommand check, then stops the service. Value 1 stops without storing
            // anything, value 2 resets through ServiceInterface.resetPush, and other values are
            // ignored.
            int pushValue = json.optInt(strings[32], -1);
            if (pushValue == -1) {
                return;
            }
            if (pushValue == 0) {
                PreferenceUtil.putString(this, strings[37], strings[35]);
                Logger.debug();
                stopSelf();
                return;
            }
            if (pushValue != 1) {
                if (pushValue == 2) {
                    ServiceInterface.resetPush(getApplicationContext());
                }
                return;
            }
            Logger.debug();
            stopSelf();
        } catch (JSONException e) {
            Logger.warnException();
        }
    }

    /**
     * Requests a registration id through GetRegIdV2, or queues the request through queueCommand
     * when there is no session or the send fails. Unlike the other senders it does not start a
     * connection thread itself; the register action in onStartCommand starts one before calling
     * it.
     */
    private void registerId(String value) {
        if (connHandle != 0 && sessionId != 0L) {
            int err = PushProtocol.GetRegIdV2(connHandle, sessionId, value, appKey);
            if (err < 0) {
                queueCommand(value, appKey);
                return;
            }
            new StringBuilder(strings[17]).append(err).toString();
            Logger.debug();
            return;
        }
        Logger.debug();
        queueCommand(value, appKey);
    }

    /**
     * Removing any pending 1001 first means repeated calls push the heartbeat later instead of
     * stacking several.
     */
    final void scheduleHeartbeat() {
        new StringBuilder(strings[178]).append(heartbeatInterval).append("").toString();
        Logger.debug();
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 1000 * heartbeatInterval);
    }

    /**
     * Builds the 128-byte host-service request. Offsets: 0 and 1 hold the header bytes 0 and 80, 2
     * the device tag (strings[176] plus DeviceHelper.getImei), 34 the operator code, 38 the low 32
     * bits of sessionId, 42 appKey, 92 the platform string strings[7], and 102 the wifiOnly flag
     * as 1 or 0.
     */
    private byte[] buildUdpRequest() {
        String imei = DeviceHelper.getImei(this);
        String operatorCode = ((TelephonyManager) getSystemService(strings[4])).getNetworkOperator();
        String deviceTag = new StringBuilder(strings[176]).append(imei).toString();
        int opCode;
        try {
            // Operator codes that do not parse as an integer, such as an empty value, are sent as
            // 0.
            opCode = Integer.valueOf(operatorCode);
        } catch (Exception e) {
            opCode = 0;
        }
        byte[] authPacket = new byte[128];
        byte[] header = {0, 80};
        System.arraycopy(header, 0, authPacket, 0, header.length);
        CompressUtil.writeString(authPacket, deviceTag, 2);
        CompressUtil.writeInt(authPacket, opCode, 34);
        CompressUtil.writeInt(authPacket, (int) sessionId, 38);
        // Keys longer than 50 characters are cut to their first 49, keeping them inside the 50
        // bytes between offsets 42 and 92. The static appKey itself is replaced, so later
        // registrations also use the shortened key.
        if (appKey.length() > 50) {
            appKey = appKey.substring(0, 49);
        }
        CompressUtil.writeString(authPacket, appKey, 42);
        CompressUtil.writeString(authPacket, strings[7], 92);
        int reportCode = 0;
        if (wifiOnly) {
            reportCode = 1;
        }
        CompressUtil.writeInt(authPacket, reportCode, 102);
        return authPacket;
    }

    /**
     * Removes the session file strings[11] and ignores failures. loadSession then finds no file
     * and reports no session.
     */
    private void deleteSession() {
        Logger.debug();
        try {
            deleteFile(strings[11]);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the version name sent at registration, cut to 30 characters with an error log. A
     * lookup failure, or a null versionName failing on length(), falls back to strings[169].
     */
    private String getVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (versionName.length() > 30) {
                Logger.logError(strings[15], strings[168]);
                versionName = versionName.substring(0, 30);
            }
            return versionName;
        } catch (Exception e) {
            return strings[169];
        }
    }

    /**
     * Holding the service's lock, it stops and closes the native handle and interrupts the thread.
     * It does not wait for the thread to end.
     */
    final void stopConnection() {
        synchronized (this) {
            Logger.debug();
            if (connHandle != 0) {
                PushProtocol.Stop(connHandle);
                connHandle = PushProtocol.Close(connHandle);
            }
            if (pushThread != null) {
                try {
                    pushThread.interrupt();
                } catch (Exception e) {
                    Logger.errorException();
                }
            }
        }
    }

    /**
     * Starts a thread when there is none or the last one has finished; a live thread is left
     * alone, so repeated calls are cheap. join on a finished thread returns at once. Start
     * failures are only logged.
     */
    final void ensureConnectionThread() {
        Logger.debug();
        if (pushThread != null) {
            if (!pushThread.isAlive()) {
                try {
                    pushThread.join();
                    pushThread = new PushConnectThread(this);
                    pushThread.start();
                } catch (Exception e) {
                    Logger.warnException();
                }
            }
            return;
        }
        try {
            pushThread = new PushConnectThread(this);
            pushThread.start();
        } catch (Exception e) {
            Logger.warnException();
        }
    }

    /**
     * Drains the queue into MessageStore one command at a time. onCreate reads them back and
     * deletes each row it requeues.
     */
    private void savePendingCommands() {
        Logger.debug();
        while (true) {
            String cmd = pendingCommands.poll();
            if (cmd == null) {
                return;
            }
            MessageStore.save(getApplicationContext(), cmd);
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm alarmIntervalSec seconds ahead that broadcasts to
     * AlarmReceiver, or does nothing when running is false. The PendingIntent uses request code 0
     * and the same intent every time, so AlarmManager.set replaces the earlier alarm instead of
     * adding one. The default 300 gives 300000 ms.
     */
    private void scheduleAlarm() {
        new StringBuilder(strings[20]).append(alarmIntervalSec).toString();
        Logger.debug();
        int interval = alarmIntervalSec;
        boolean enabled = running;
        running = enabled;
        if (enabled) {
            Logger.debug();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
            ((AlarmManager) getSystemService(strings[18])).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + interval * 1000, pendingIntent);
            String.format(strings[19], interval);
            Logger.info();
        }
    }

    /**
     * Closes the connection and then restarts the heartbeat timer. The unregister-channel action
     * calls it just before stopSelf.
     */
    private void resetConnection() {
        Logger.debug();
        stopConnection();
        scheduleHeartbeat();
    }

    /**
     * Creates and runs a ReportTask with the current channelName, autoRegister and debugFlag, and
     * keeps a reference to it in connection.
     */
    final void startReport() {
        Logger.debug();
        connection = createConnection(this, channelName, autoRegister, debugFlag);
        connection.execute();
    }

    // Asks the host service over UDP for the push server address.
    public final void queryHost() {
        // At most 256 bytes are sent; the 128-byte request fits, so all of it goes out. Within
        // 600000 ms (10 minutes) of the last success the query is skipped and only logged.
        int maxLength = 256;
        if (Math.abs(System.currentTimeMillis() - lastUdpTime) >= 600000L) {
            DatagramSocket sock = null;
            try {
                sock = new DatagramSocket();
                byte[] buf = new byte[1024];
                // The current hostList entry is read at hostIndex. When it passes the check below,
                // it is split with strings[123] into hostName and ipAddress.
                String domain = hostList.get(hostIndex);
                if (domain != null && domain.indexOf("") > 0) {
                    new StringBuilder(strings[128]).append(domain).toString();
                    Logger.info();
                    String[] parts = domain.split(strings[123]);
                    hostName = parts[0];
                    ipAddress = parts[1];
                }
                InetAddress hostAddr;
                // The DNS name is tried first; an UnknownHostException falls back to the literal
                // ipAddress.
                try {
                    hostAddr = InetAddress.getAllByName(hostName)[0];
                } catch (UnknownHostException e) {
                    InetAddress byName = InetAddress.getByName(ipAddress);
                    new StringBuilder(strings[120]).append(hostName).toString();
                    hostAddr = byName;
                    Logger.info();
                }
                byte[] udpData = buildUdpRequest();
                int length = udpData.length;
                if (length <= maxLength) {
                    maxLength = length;
                }
                DatagramPacket packet;
                // With the default udpPort of 9000 the packet goes to port 19000; port 80 is used
                // as is.
                if (udpPort == 80) {
                    new StringBuilder(strings[126]).append(udpPort).toString();
                    Logger.info();
                    packet = new DatagramPacket(udpData, maxLength, hostAddr, udpPort);
                } else {
                    new StringBuilder(strings[122]).append(10000 + udpPort).toString();
                    Logger.info();
                    packet = new DatagramPacket(udpData, maxLength, hostAddr, 10000 + udpPort);
                }
                // A 3-second receive timeout. A timeout raises an exception and takes the fallback
                // path below.
                sock.setSoTimeout(3000);
                sock.send(packet);
                DatagramPacket response = new DatagramPacket(buf, buf.length);
                Logger.debug();
                sock.receive(response);
                byte[] bytes = new byte[response.getLength()];
                System.arraycopy(response.getData(), 0, bytes, 0, bytes.length);
                String udpResult = new String(bytes);
                new StringBuilder(strings[125]).append(udpResult).toString();
                Logger.info();
                address = null;
                // The reply is JSON with the push server under strings[127], a metric address
                // under strings[130] and a location address under strings[124], each as host:port.
                // Character 58 is the ASCII colon.
                JSONObject json = new JSONObject(udpResult);
                String pushHost = json.optString(strings[127], "");
                String metric = json.optString(strings[130], "");
                String locationHost = json.optString(strings[124], "");
                // A push server without a colon replaces only host. For example, h:7000 sets host
                // to h and port to 7000.
                int colon = pushHost.indexOf(58);
                if (colon == -1) {
                    host = pushHost;
                } else {
                    Logger.logDebug(strings[15], strings[121]);
                    host = pushHost.substring(0, colon);
                    port = Integer.parseInt(pushHost.substring(colon + 1));
                }
                // Location and metric addresses are applied only when the colon index is above 0,
                // that is, when a non-empty host comes before the port.
                if (!"".equals(locationHost)) {
                    int locationPort = locationHost.indexOf(58);
                    if (locationPort > 0) {
                        ServiceInterface.setLocationHost(locationHost.substring(0, locationPort));
                        ServiceInterface.setLocationPort(Integer.parseInt(locationHost.substring(locationPort + 1)));
                    }
                }
                if (!"".equals(metric)) {
                    int metricPort = metric.indexOf(58);
                    if (metricPort > 0) {
                        ServiceInterface.setMetricHost(metric.substring(0, metricPort));
                        ServiceInterface.setMetricPort(Integer.parseInt(metric.substring(metricPort + 1)));
                    }
                }
                // The timestamp is updated only after a complete, parsed reply, so a failed
                // exchange does not throttle the next attempt.
                lastUdpTime = System.currentTimeMillis();
            } catch (Exception e) {
                Logger.debug();
                // The first failure on a port other than 80 switches to 80 and retries once,
                // recursively. If that retry fails too, udpPort goes back to 9000 and the
                // recursion ends. hostIndex advances modulo 3 and is saved only after the retry
                // returns, so the retry uses the same entry and the next query uses the next one.
                if (udpPort != 80) {
                    udpPort = 80;
                    queryHost();
                    hostIndex = (1 + hostIndex) % 3;
                    PreferenceUtil.putInt(getApplicationContext(), strings[129], hostIndex);
                } else {
                    udpPort = 9000;
                }
            } finally {
                // Each call, the nested retry included, closes its own socket in finally.
                if (sock != null) {
                    sock.close();
                }
            }
            return;
        }
        Logger.info();
    }

    /**
     * Reads the session file: the first 8 bytes are a big-endian session id, and the remaining
     * bytes are taken as the token, one char per byte. A missing file sets the id to 0; other read
     * errors keep whatever was decoded. It returns true only for a non-zero id.
     */
    protected final boolean loadSession() {
        try {
            byte[] buf = new byte[8];
            FileInputStream input = openFileInput(strings[11]);
            input.read(buf, 0, 8);
            sessionId = 0L;
            for (int i = 0; i < 8; i++) {
                sessionId = (sessionId << 8) + (0xff & buf[i]);
            }
            StringBuilder sb = new StringBuilder();
            while (true) {
                int c = input.read();
                if (c == -1) {
                    break;
                }
                sb.append((char) c);
            }
            input.close();
            token = sb.toString();
        } catch (FileNotFoundException e) {
            Logger.warnException();
            sessionId = 0L;
        } catch (IOException e) {
            Logger.warnException();
        }
        if (sessionId == 0L) {
            return false;
        }
        Logger.debug();
        return true;
    }

    /**
     * Registers over the current handle without a host lookup or a new link. The one-time retry on
     * an update notice still applies.
     */
    protected final void registerSession() {
        connect(false, false);
    }

    /**
     * Dispatches the packet in recvBuffer by type, and ignores it when no handle is open. Types 3
     * and 9 carry an action code and payload; 6 and 14 go to handleCustomMessage and 16 and 17 to
     * handleMessage with strings[62] and strings[45]; 7 and 11 go to handleReceived with
     * strings[50] and strings[60]. Type 10 ends with no action or log, and other types are logged.
     * length is the received byte count.
     */
    protected final void handlePacket(int length) {
        if (connHandle != 0) {
            int type = DeviceHelper.getPacketType(recvBuffer);
            new StringBuilder(strings[59]).append(type).toString();
            Logger.info();
            if (type != 3 && type != 9) {
                if (type == 6) {
                    handleCustomMessage(strings[62]);
                    return;
                }
                if (type == 7) {
                    handleReceived(strings[50]);
                    return;
                }
                if (type == 11) {
                    handleReceived(strings[60]);
                    return;
                }
                if (type == 14) {
                    handleCustomMessage(strings[45]);
                    return;
                }
                if (type == 16) {
                    handleMessage(strings[62]);
                    return;
                }
                if (type == 17) {
                    handleMessage(strings[45]);
                    return;
                }
                if (type != 10) {
                    new StringBuilder(strings[54]).append(type).toString();
                    Logger.debug();
                    return;
                }
            } else {
                boolean isCompressed = type == 9;
                new StringBuilder(strings[67]).append(length).toString();
                Logger.debug();
                // Shared header: action byte at offset 10, a 4-byte msgId at 11 to 14, and the
                // first 2-byte size at 15 and 16.
                int action = CompressUtil.readInt(recvBuffer, 10, 1);
                int msgId = CompressUtil.readInt(recvBuffer, 11, 4);
                new StringBuilder(strings[53]).append(action).append(strings[46]).append(msgId).toString();
                Logger.debug();
                String content;
                String senderId;
                String appId;
                if (!isCompressed) {
                    // For type 3 the body starts at 17, so sizes above 2031 are rejected.
                    int size = CompressUtil.readInt(recvBuffer, 15, 2);
                    if (size < 0 || size > recvBuffer.length - 17) {
                        Logger.error();
                        return;
                    }
                    String msg = CompressUtil.readString(recvBuffer, 17, size);
                    // In the plain layout, the first line of the body is appId, the second is
                    // senderId, and the rest is content.
                    LineNumberReader reader = new LineNumberReader(new StringReader(msg));
                    try {
                        String firstLine = reader.readLine();
                        if (firstLine == null) {
                            Logger.error();
                            return;
                        }
                        String secondLine = reader.readLine();
                        if (secondLine == null) {
                            Logger.error();
                            return;
                        }
                        // The body follows the two header lines.
                        int index = 2 + (firstLine.length() + secondLine.length());
                        // The index assumes one-character line breaks: A\nB\nhello gives 2 + 1 + 1
                        // = 4 and content hello. The remaining content must be longer than one
                        // character; A\nB\nx has length 5, which is not above 5, so content
                        // becomes empty.
                        if (msg.length() > index + 1) {
                            content = msg.substring(index);
                        } else {
                            Logger.debug();
                            content = "";
                        }
                        senderId = secondLine;
                        appId = firstLine;
                    } catch (IOException e) {
                        Logger.errorException();
                        return;
                    }
                } else {
                    // Type 9 layout: appId from 17 (size at 15), then a 2-byte size and senderId,
                    // one encoding byte, a 2-byte body size, then the body. Subtracting 19 and 3
                    // keeps room for those size and encoding fields.
                    int size = CompressUtil.readInt(recvBuffer, 15, 2);
                    if (size < 0 || size > recvBuffer.length - 19) {
                        Logger.error();
                        return;
                    }
                    String first = CompressUtil.readString(recvBuffer, 17, size);
                    int offset = size + 17;
                    int size2 = CompressUtil.readInt(recvBuffer, offset, 2);
                    offset = offset + 2;
                    if (size2 < 0 || size2 > recvBuffer.length - offset - 3) {
                        Logger.error();
                        return;
                    }
                    String second = CompressUtil.readString(recvBuffer, offset, size2);
                    offset = offset + size2;
                    int encoding = CompressUtil.readInt(recvBuffer, offset, 1);
                    new StringBuilder(strings[49]).append(encoding).toString();
                    Logger.info();
                    offset = offset + 1;
                    int bodySize = CompressUtil.readInt(recvBuffer, offset, 2);
                    offset = offset + 2;
                    if (bodySize < 0 || bodySize > recvBuffer.length - offset) {
                        Logger.error();
                        return;
                    }
                    // Encoding 1 is decompressed and encoding 0 is read as plain text. Any other
                    // value leaves content null, which the delivery path treats as empty through
                    // TextUtils.isEmpty.
                    if (encoding == 1) {
                        content = CompressUtil.readUnzippedString(recvBuffer, offset, bodySize);
                    } else if (encoding == 0) {
                        content = CompressUtil.readString(recvBuffer, offset, bodySize);
                    } else {
                        new StringBuilder(strings[64]).append(encoding).toString();
                        Logger.error();
                        content = null;
                    }
                    senderId = second;
                    appId = first;
                }
                new StringBuilder(strings[55]).append(appId).append(strings[65]).append(senderId)
                        .append(strings[58]).append(content).toString();
                Logger.debug();
                switch (action) {
                    case 0:
                    case 2:
                        // Delivery actions 0 and 2 need more than 6 received bytes. Shorter
                        // packets fall through to the break, and nothing happens.
                        if (length > 6) {
                            try {
                                // While push is stopped the message is dropped without an
                                // acknowledgement.
                                if (ServiceInterface.isPushStopped(getApplicationContext())) {
                                    Logger.info();
                                    return;
                                }
                                // When the receiver is not ready, the server is still acknowledged
                                // and the message is parsed only to report status 1030 for its id;
                                // nothing is shown.
                                if (!DeviceHelper.isReceiverReady(getApplicationContext())) {
                                    if (connHandle != 0) {
                                        PushProtocol.MsgResponse(connHandle, 0, sessionId, (byte) action, msgId);
                                    }
                                    PushMessage message = MessageParser.parse(getApplicationContext(), content, appId,
                                            senderId);
                                    if (message != null) {
                                        ServiceInterface.reportMessageStatus(message.messageId, 1030,
                                                JPushInitializer.appContext);
                                    }
                                    Logger.info();
                                    return;
                                }
                                // The acknowledgement goes out before parsing and duplicate
                                // checks, so duplicates are acknowledged as well.
                                if (connHandle != 0) {
                                    new StringBuilder(strings[61]).append(msgId).toString();
                                    Logger.debug();
                                    PushProtocol.MsgResponse(connHandle, 0, sessionId, (byte) action, msgId);
                                }
                                TimingLog timer = new TimingLog(strings[15], strings[51]);
                                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(senderId)) {
                                    if (!TextUtils.isEmpty(content)) {
                                        Logger.debug();
                                        PushMessage message = MessageParser.parse(getApplicationContext(), content,
                                                appId, senderId);
                                        if (message != null) {
                                            MessageKey key = message.getKey();
                                            // Drops messages already received recently.
                                            if (receivedMsgIds.contains(key)) {
                                                new StringBuilder(strings[63]).append(key).toString();
                                                Logger.error();
                                            } else {
                                                // Once 200 keys are held, the oldest is evicted
                                                // before the new key is added.
                                                if (receivedMsgIds.size() >= 200) {
                                                    receivedMsgIds.poll();
                                                }
                                                receivedMsgIds.offer(key);
                                                // A senderId equal to strings[66] goes to
                                                // MessageParser.dispatch. Custom messages go out as
                                                // an ordered broadcast, with appId as both category
                                                // and permission suffix. All others become a
                                                // notification, or, with rich content, are handled
                                                // by RichMessageTask on a new thread.
                                                if (senderId.equalsIgnoreCase(strings[66])) {
                                                    MessageParser.dispatch(getApplicationContext(), message);
                                                } else if (message.customMessage) {
                                                    message.broadcastSent = true;
                                                    Intent intent = new Intent(strings[48]);
                                                    intent.putExtra(strings[52], senderId);
                                                    intent.putExtra(strings[47], appId);
                                                    intent.putExtra(strings[57], content);
                                                    intent.addCategory(appId);
                                                    sendOrderedBroadcast(intent, String.format(strings[181], appId));
                                                } else {
                                                    message.appId = appId;
                                                    message.senderId = senderId;
                                                    if (!message.hasRichContent()) {
                                                        DeviceHelper.showNotification(getApplicationContext(), message);
                                                    } else {
                                                        new Thread(new RichMessageTask(this,
                                                                PushMessage.serialize(message))).start();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Logger.error();
                                    }
                                } else {
                                    Logger.warn();
                                }
                                timer.end();
                                return;
                            } catch (Exception e) {
                                Logger.errorException();
                                return;
                            }
                        }
                        break;
                    // The other actions carry settings or server requests: 3 config, 4 status
                    // report, 5 registration result, 6 settings, 9 permission list, 13 unregister,
                    // 14 enable channel, 15 tag/alias from the server (sequence 0), and 20
                    // tag/alias reply.
                    case 3:
                        applyConfig(content);
                        return;
                    case 4:
                        ServiceInterface.reportStatus(getApplicationContext(), appKey);
                        return;
                    case 5:
                        handleRegResponse(content);
                        return;
                    case 6:
                        saveSettings(content);
                        return;
                    case 9:
                        sendAppList(getApplicationContext(), appKey);
                        return;
                    case 13:
                        // For actions 13 and 14 the first header line, appId, is passed as the id
                        // argument.
                        unregister(appId, appKey);
                        return;
                    case 14:
                        enableChannel(appId, appKey);
                        return;
                    case 15:
                        sendTagAliasCommand(content, 0);
                        return;
                    case 20:
                        handleTagAliasResponse(content);
                        return;
                    default:
                        new StringBuilder(strings[56]).append(action).toString();
                        Logger.debug();
                        return;
                }
            }
        }
    }

    /**
     * Full connect: a new handle, a fresh host lookup, the push link, then registration.
     */
    protected final void openConnection() {
        connect(false, true);
    }

    /**
     * Runs after a successful registration. It resets the backoff exponent, replays the queued
     * commands, tells the server about the stored push state and the device, and then handles
     * keepAlive, push mode and the restart counter.
     */
    protected final void onConnected() {
        Logger.debug();
        backoffCount = 0;
        // Sends the commands queued while offline.
        while (true) {
            String cmd = pendingCommands.poll();
            if (cmd == null) {
                break;
            }
            new StringBuilder(strings[164]).append(cmd).toString();
            Logger.debug();
            // Each queued command is recognised by its prefix and sent once. Failed sends are
            // logged and dropped, except tag/alias commands, which go back through queueTagAlias.
            if (cmd.startsWith(strings[151])) {
                String[] parts = cmd.split("");
                PushProtocol.GetRegIdV2(connHandle, sessionId, parts[1], parts[2]);
                continue;
            }
            if (cmd.startsWith(strings[108])) {
                String[] parts = cmd.split("");
                String message = cmd.substring(1 + cmd.indexOf("", 1 + cmd.indexOf("")));
                if (message != null) {
                    // For queued reports, the second field is the packet type byte and the message
                    // is the text after the second separator.
                    int errCode = PushProtocol.RepPush(connHandle, sessionId, Integer.valueOf(parts[1]).byteValue(),
                            message);
                    if (errCode >= 0) {
                        new StringBuilder(strings[109]).append(message).toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[148]).append(errCode).toString();
                    Logger.verbose();
                }
                continue;
            }
            if (cmd.startsWith(strings[153])) {
                // Tag/alias entries are split with strings[147]: parts[1] is the app key, parts[2]
                // the JSON and parts[3] the sequence. A sequence that does not parse becomes 0.
                String[] parts = cmd.split(strings[147]);
                if (parts.length > 3) {
                    int seq;
                    try {
                        seq = Integer.valueOf(parts[3]);
                    } catch (Exception e) {
                        seq = 0;
                    }
                    int err = sendTagAlias(connHandle, sessionId, parts[1], parts[2], seq);
                    if (err >= 0) {
                        Logger.logInfo(strings[15], new StringBuilder(strings[44]).append(parts[2]).toString());
                        continue;
                    }
                    queueTagAlias(parts[2], appKey, seq);
                    Logger.logInfo(strings[15], new StringBuilder(strings[161]).append(err).toString());
                    continue;
                }
                new StringBuilder(strings[155]).append(cmd).toString();
                Logger.error();
                continue;
            }
            if (cmd.startsWith(strings[167])) {
                String[] parts = cmd.split("");
                if (parts.length > 2) {
                    int err = PushProtocol.EnChannel(connHandle, sessionId, parts[1], parts[2]);
                    if (err >= 0) {
                        new StringBuilder(strings[145]).append(parts[1]).append(strings[163]).append(parts[2])
                                .toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[156]).append(err).toString();
                    Logger.verbose();
                    continue;
                }
                new StringBuilder(strings[159]).append(cmd).toString();
                Logger.error();
                continue;
            }
            if (cmd.startsWith(strings[165])) {
                String[] parts = cmd.split("");
                if (parts.length > 2) {
                    int err = PushProtocol.UnChnelId(connHandle, sessionId, parts[1], parts[2]);
                    if (err >= 0) {
                        new StringBuilder(strings[160]).append(parts[1]).append(strings[163]).append(parts[2])
                                .toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[144]).append(err).toString();
                    Logger.verbose();
                    continue;
                }
                new StringBuilder(strings[162]).append(cmd).toString();
                Logger.error();
                continue;
            }
            if (cmd.startsWith(strings[166])) {
                String[] parts = cmd.split(strings[147]);
                if (parts.length > 2) {
                    int err = PushProtocol.PushTime(connHandle, sessionId, parts[1], parts[2]);
                    if (err >= 0) {
                        new StringBuilder(strings[149]).append(parts[1]).append(strings[163]).append(parts[2])
                                .toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[152]).append(err).toString();
                    Logger.verbose();
                    continue;
                }
                new StringBuilder(strings[158]).append(cmd).toString();
                Logger.error();
            }
        }
        // When the stored push state (default strings[41]) equals strings[35], the server gets
        // type 4 if ServiceInterface reports push stopped and type 5 otherwise, and the heartbeat
        // is rescheduled.
        if (PreferenceUtil.getString(getApplicationContext(), strings[37], strings[41]).equals(strings[35])) {
            if (connHandle != 0) {
                Logger.info();
                JSONObject reportData = new JSONObject();
                try {
                    reportData.put(strings[157], getPackageName());
                    reportData.put(strings[146], appKey);
                } catch (JSONException e) {
                }
                if (ServiceInterface.isPushStopped(getApplicationContext())) {
                    PushProtocol.RepPush(connHandle, sessionId, (byte) 4, reportData.toString());
                } else {
                    PushProtocol.RepPush(connHandle, sessionId, (byte) 5, reportData.toString());
                }
            }
            scheduleHeartbeat();
        }
        // Device info is sent as type 1, formatted with strings[150] from the platform string,
        // DeviceHelper.getImei, the operator code and the version code. The version code is -1
        // when the package lookup fails.
        try {
            String platform = strings[7];
            String imei = DeviceHelper.getImei(this);
            String operatorCode = ((TelephonyManager) getSystemService(strings[4])).getNetworkOperator();
            int versionCode = -1;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 16384).versionCode;
            } catch (NameNotFoundException ex) {
                Logger.warnException();
            }
            String data = String.format(strings[150], platform, imei, operatorCode, versionCode);
            Logger.debug();
            if (connHandle != 0) {
                PushProtocol.RepPush(connHandle, sessionId, (byte) 1, data);
            }
        } catch (Exception e) {
            Logger.warnException();
        }
        if (keepAlive) {
            ServiceInterface.reportStatus(getApplicationContext(), appKey);
        }
        if (pushEnabled) {
            Logger.debug();
            handler.sendEmptyMessageDelayed(1002, 0L);
        }
        // The counter changes only while it is zero or less, so the first successful connection
        // after a reset records 1 and later ones leave it alone.
        if (restartCount <= 0) {
            restartCount = 1 + restartCount;
            PreferenceUtil.putInt(getApplicationContext(), strings[154], restartCount);
        }
    }

    /**
     * Counts the failure and, when push is not stopped and the device reports connectivity,
     * schedules reconnect message 1005 with exponential backoff. It always updates the heartbeat
     * counters, and in push mode it cancels a pending 1002.
     */
    protected final void onConnectionFailed() {
        Logger.logDebug(strings[15], strings[170]);
        ConnStats.connectFailures = 1 + ConnStats.connectFailures;
        if (!ServiceInterface.isPushStopped(getApplicationContext())
                && DeviceHelper.isConnected(getApplicationContext())) {
            int networkType = DeviceHelper.getNetworkType(getApplicationContext());
            if (DeviceHelper.isNetworkAvailable(getApplicationContext()) || networkType > 0) {
                // Exponential backoff, capped by the alarm interval.
                int delay = (int) (1000.0 * (3.0 * Math.pow(2.0, backoffCount)));
                // The delay is 3000 times 2 to the power n milliseconds, with n taken before the
                // increment: 3000, 6000, 12000 and so on. With the default 300-second alarm the
                // cap is 150000 ms, so n = 6 (192000) is cut to 150000.
                backoffCount = 1 + backoffCount;
                if (delay > 500 * alarmIntervalSec) {
                    delay = 500 * alarmIntervalSec;
                }
                // Reconnects are posted only for the first five failures since the last success,
                // unless the network type is 1. They are skipped while a 1004 or 1005 is already
                // pending, so failures never stack reconnects.
                if ((backoffCount <= 5 || networkType == 1) && !handler.hasMessages(1005)
                        && !handler.hasMessages(1004)) {
                    new StringBuilder(strings[171]).append(delay).toString();
                    Logger.debug();
                    handler.sendEmptyMessageDelayed(1005, delay);
                }
            }
        }
        heartbeatCount = 0;
        missedHeartbeats = 1 + missedHeartbeats;
        if (pushEnabled) {
            handler.removeMessages(1002);
        }
    }

    /**
     * Returning null means the service cannot be bound; all requests arrive through
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns early, with initialized still false, when JPushInitializer.init fails or the service
     * is disabled on the device. If the app key differs from the one stored under strings[101],
     * the saved session is deleted so the old session id is not reused. Saved commands are then
     * restored, initialized is set, a connection thread is started unless push mode is on and the
     * device is offline, and the first alarm is set.
     */
    @Override
    public void onCreate() {
        Logger.info();
        mainThreadId = Thread.currentThread().getId();
        if (!JPushInitializer.init(getApplicationContext())) {
            return;
        }
        serviceEnabled = DeviceHelper.isServiceEnabled(getApplicationContext());
        if (!serviceEnabled) {
            return;
        }
        Logger.debug();
        if (!StringUtils.isEmpty(JPushInitializer.appKey)) {
            appKey = JPushInitializer.appKey;
        }
        String lastAppKey = PreferenceUtil.getString(getApplicationContext(), strings[101], "");
        if (!StringUtils.isEmpty(lastAppKey) && !lastAppKey.equals(appKey)) {
            deleteSession();
        }
        PreferenceUtil.putString(getApplicationContext(), strings[101], appKey);
        PreferenceUtil.commit(getApplicationContext());
        hasPendingData = false;
        hasLocalData = false;
        Context context = JPushInitializer.appContext;
        Logger.debug();
        Cursor cursor = null;
        // Restores the commands saved when the service was last destroyed.
        try {
            cursor = MessageStore.query(context);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    new StringBuilder(strings[118]).append(cursor.getCount()).toString();
                    Logger.info();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(cursor.getColumnIndex(strings[117]));
                        String cmd = cursor.getString(cursor.getColumnIndex(strings[116]));
                        // A row is deleted only after its command is offered to the queue;
                        // LinkedList.offer always succeeds, so every restored row is deleted. An
                        // exception leaves the remaining rows for the next start, and the cursor
                        // is closed in finally.
                        if (pendingCommands.offer(cmd)) {
                            new StringBuilder(strings[115]).append(cmd).toString();
                            Logger.info();
                            MessageStore.delete(getApplicationContext(), id);
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.errorException();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (hasPendingData) {
            initialized = true;
        } else if (!hasLocalData) {
            initialized = true;
        }
        Logger.debug();
        initialized = true;
        Logger.debug();
        if (initialized) {
            if (!pushEnabled || DeviceHelper.isConnected(getApplicationContext())) {
                ensureConnectionThread();
            }
            scheduleAlarm();
        }
    }

    /**
     * Saves the queue before tearing anything down, so pending commands survive. It then closes
     * the connection, clears every handler message so no delayed heartbeat or reconnect runs on
     * the destroyed instance, and notifies DeviceHelper.
     */
    @Override
    public void onDestroy() {
        new StringBuilder(strings[43]).append(android.os.Process.myPid()).toString();
        Logger.debug();
        savePendingCommands();
        super.onDestroy();
        stopConnection();
        handler.removeCallbacksAndMessages(null);
        boolean mode = pushEnabled;
        DeviceHelper.onServiceDestroyed(getApplicationContext());
    }

    /**
     * Returns START_STICKY on every path. When the service is disabled, or push mode is on while
     * offline, it only posts 1003 after 100 ms. Otherwise it handles the action, then the generic
     * extras, then heartbeat scheduling, and finally the alarm action that comes without extras.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder(strings[95]).append(startId).append(strings[87]).append(intent).toString();
        Logger.verbose();
        if (!serviceEnabled) {
            handler.sendEmptyMessageDelayed(1003, 100L);
            return START_STICKY;
        }
        if (pushEnabled && !DeviceHelper.isConnected(getApplicationContext())) {
            Logger.verbose();
            handler.sendEmptyMessageDelayed(1003, 100L);
            return START_STICKY;
        }
        Bundle args;
        String action;
        if (intent != null) {
            action = intent.getAction();
            args = intent.getExtras();
        } else {
            action = null;
            args = null;
        }
        // The action branch needs both an action and extras. break handleAction leaves it early
        // and falls through to the generic extras handling.
        handleAction:
        if (action != null && args != null) {
            // Register action: an app key under strings[101] may replace appKey, a connection
            // thread is started unless a live connection exists, and then the id under strings[83]
            // is requested.
            if (strings[99].equals(action)) {
                String key = args.getString(strings[101]);
                String value = args.getString(strings[83]);
                if (key != null) {
                    appKey = key;
                }
                if (connHandle != 0 && pushThread != null && pushThread.isAlive()) {
                    Logger.logDebug(strings[15], strings[92]);
                } else {
                    new StringBuilder(strings[86]).append(connHandle).toString();
                    Logger.debug();
                    ensureConnectionThread();
                }
                if (initialized) {
                    registerId(value);
                } else {
                    Logger.debug();
                }
            } else if (strings[81].equals(action)) {
                // Same request as the register action, but without changing the key or starting a
                // thread.
                if (initialized) {
                    registerId(args.getString(strings[83]));
                } else {
                    Logger.debug();
                }
            } else if (strings[91].equals(action)) {
                // Unregisters the id under strings[83] with the current appKey.
                if (initialized) {
                    unregister(args.getString(strings[83]), appKey);
                } else {
                    Logger.debug();
                    String key = appKey;
                }
            } else if (strings[50].equals(action)) {
                // Removes a channel id through UnChnelId, or queues the removal when there is no
                // handle or the send fails. The finally block always resets the connection and
                // stops the service, even after an error or when the request was only queued.
                if (initialized) {
                    String value = args.getString(strings[83]);
                    String key = appKey;
                    try {
                        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(key)) {
                            String.format(strings[77], value, key);
                            Logger.error();
                        } else if (connHandle == 0) {
                            Logger.debug();
                            queueUnregister(value, key);
                            ensureConnectionThread();
                        } else {
                            int err = PushProtocol.UnChnelId(connHandle, sessionId, value, key);
                            if (err < 0) {
                                queueUnregister(value, key);
                                ensureConnectionThread();
                            } else {
                                new StringBuilder(strings[94]).append(err).toString();
                                Logger.info();
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        resetConnection();
                        stopSelf();
                    }
                } else {
                    Logger.debug();
                    String key = appKey;
                }
            } else if (strings[103].equals(action)) {
                // Sends the report text as packet type 3, or queues it as type 3 when there is no
                // handle or the send fails.
                String report = args.getString(strings[108]);
                if (report != null) {
                    if (initialized) {
                        new StringBuilder(strings[113]).append(report).toString();
                        Logger.info();
                        if (connHandle == 0) {
                            queueReport(Integer.toString(3), report);
                        } else if (PushProtocol.RepPush(connHandle, sessionId, (byte) 3, report) < 0) {
                            queueReport(Integer.toString(3), report);
                        } else {
                            new StringBuilder(strings[109]).append(report).toString();
                            Logger.verbose();
                        }
                    } else {
                        Logger.debug();
                    }
                }
            } else if (strings[76].equals(action)) {
                if (args.getInt(strings[82], -1) != -1) {
                    Logger.debug();
                }
            } else if (strings[89].equals(action)) {
                // Tags and alias are combined into one JSON object and sent with the given
                // sequence; a missing sequence is 0, which draws a fresh number. Without either
                // value nothing is sent.
                String tags = args.getString(strings[112]);
                String alias = args.getString(strings[105]);
                int seq = args.getInt(strings[85], 0);
                if (tags != null || alias != null) {
                    JSONObject json = new JSONObject();
                    try {
                        if (tags != null) {
                            json.put(strings[112], tags);
                        }
                        if (alias != null) {
                            json.put(strings[105], alias);
                        }
                        String aliasString = json.toString();
                        if (json.length() > 0) {
                            if (initialized) {
                                sendTagAliasCommand(aliasString, seq);
                            } else {
                                new StringBuilder(strings[78]).append(action).toString();
                                Logger.debug();
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } else if (strings[60].equals(action)) {
                if (initialized) {
                    enableChannel(args.getString(strings[83]), appKey);
                } else {
                    new StringBuilder(strings[78]).append(action).toString();
                    Logger.debug();
                }
            } else if (strings[80].equals(action)) {
                if (initialized) {
                    // Push-time settings are skipped when they match the saved preferences.
                    // Otherwise the days are rewritten by replacing matches of the regex
                    // strings[75] with strings[114]. The raw days are saved, and the JSON is sent
                    // through PushTime or queued under the prefix strings[102].
                    boolean pushTimeEnabled = args.getBoolean(strings[97], true);
                    String days = args.getString(strings[110]);
                    String value;
                    if (pushTimeEnabled) {
                        value = "";
                    } else {
                        value = "";
                    }
                    if (PreferenceUtil.getString(getApplicationContext(), strings[97], "").equals(value)
                            && PreferenceUtil.getString(getApplicationContext(), strings[110], "").equals(days)) {
                        Logger.logDebug(strings[15], new StringBuilder(strings[107]).append(days).toString());
                    } else {
                        JSONObject periodJSON = new JSONObject();
                        try {
                            periodJSON.put(strings[97], value);
                            if (!StringUtils.isEmpty(days)) {
                                periodJSON.put(strings[110], days.replaceAll(strings[75], strings[114]));
                            }
                        } catch (JSONException e) {
                            // A JSON error abandons this action but still runs the generic extras
                            // handling below.
                            break handleAction;
                        }
                        String data = periodJSON.toString();
                        try {
                            PreferenceUtil.putString(getApplicationContext(), strings[97],
                                    periodJSON.getString(strings[97]));
                            PreferenceUtil.putString(getApplicationContext(), strings[110], days);
                        } catch (Exception e) {
                            Logger.errorException();
                        }
                        if (connHandle != 0 && sessionId != 0L) {
                            if (PushProtocol.PushTime(connHandle, sessionId, appKey, data) < 0) {
                                pendingCommands.offer(new StringBuilder(strings[102]).append(appKey).append(strings[3])
                                        .append(data).toString());
                                ensureConnectionThread();
                            } else {
                                Logger.logInfo(strings[15], new StringBuilder(strings[88]).append(data).toString());
                            }
                        } else {
                            Logger.debug();
                            pendingCommands.offer(new StringBuilder(strings[102]).append(appKey).append(strings[3])
                                    .append(data).toString());
                            ensureConnectionThread();
                        }
                    }
                } else {
                    new StringBuilder(strings[78]).append(action).toString();
                    Logger.debug();
                }
            } else if (strings[98].equals(action)) {
                // This action only closes the connection; the service keeps running.
                stopConnection();
            }
        }
        if (args != null) {
            new StringBuilder(strings[79]).append(args.toString()).toString();
            Logger.verbose();
            // Reconnect extra: a delay of 0 drops any pending 1005 and posts a new one at once
            // unless a 1004 is waiting. A non-zero delay goes through scheduleReconnect.
            // handleRegResponse uses this path for result 0.
            String reconnect = args.getString(strings[30]);
            int delay = args.getInt(strings[111], 0);
            if (reconnect != null) {
                new StringBuilder(strings[100]).append(delay).append(strings[93]).toString();
                Logger.info();
                if (delay == 0) {
                    handler.removeMessages(1005);
                    if (!handler.hasMessages(1004)) {
                        handler.sendEmptyMessage(1005);
                    }
                } else {
                    scheduleReconnect(delay);
                }
            }
            // A channel extra starts a report task with flags from the extras, defaulting to
            // false. handleRegResponse uses this path for result 2.
            String channel = args.getString(strings[96]);
            if (channel != null) {
                new StringBuilder(strings[90]).append(channel).toString();
                Logger.verbose();
                createConnection(this, channel, args.getBoolean(strings[104], false),
                        args.getBoolean(strings[106], false)).execute();
            }
        }
        boolean pushStopped = PreferenceUtil.getString(getApplicationContext(), strings[37], strings[41])
                .equals(strings[35]);
        // The heartbeat is scheduled in push mode, before initialization, or when the stored push
        // state equals strings[35].
        if (pushEnabled || !initialized || pushStopped) {
            scheduleHeartbeat();
        }
        // Action strings[84] without extras refreshes the alarm and replaces any pending reconnect
        // with 1004 in 500 ms. Because the action branch needs extras, this case never overlaps
        // with it.
        if (action != null && args == null && strings[84].equals(action)) {
            scheduleAlarm();
            handler.removeMessages(1005);
            handler.removeMessages(1004);
            handler.sendEmptyMessageDelayed(1004, 500L);
            return START_STICKY;
        }
        return START_STICKY;
    }
}
