package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLocationScanner extends ScanTask {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    public static boolean canEnableWifi = true;
    static boolean debugMode = false;
    public static int scanTimeoutMs = 15000;
    protected boolean active;
    private JSONArray cellArray;
    private String cellJson;
    CellInfoCollector cellCollector;
    public String scanTag;
    final BroadcastReceiver wifiReceiver = new ScanReceiver(this, (byte) 0);
    boolean wifiTurnedOnByUs;
    WifiHelper wifiHelper;
    boolean requesting;
    long scanStartTime;
    boolean finished = false;
    private boolean wifiConnected;
    JSONArray wifiList;
    private boolean wifiOnly = false;
    private boolean receiverRegistered = false;
    ScanHandler handler;
    private int lastCacheTime;
    private final Date startDate = new Date();
    private String locationText;
    private String cachedLocation;
    private String wifiJson;
    private LocationCache cache;
    Context context;
    int scanCount;
    int[] cellIds;
    int state;

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    private BaseLocationScanner(Context context) {
        this.context = context.getApplicationContext();
        this.cellCollector = new CellInfoCollector(context);
        this.wifiHelper = new WifiHelper(context);
        this.cache = new LocationCache(context);
    }

    private BaseLocationScanner(Context context, String scanTag) {
        this(context);
        if (scanTag == null || "".equals(scanTag)) {
            this.scanTag = strings[7];
        } else {
            this.scanTag = scanTag;
        }
    }

    private BaseLocationScanner(Context context, String scanTag, boolean finished) {
        this(context, scanTag);
        this.finished = finished;
    }

    public BaseLocationScanner(Context context, String scanTag, boolean finished, boolean wifiOnly) {
        this(context, scanTag, finished);
        this.wifiOnly = wifiOnly;
    }

    void showDebugToast(Object message) {
        if (debugMode) {
            message.toString();
            Logger.debug();
            String text = String.valueOf(message);
            Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean hasRequiredPermissions(Context context) {
        if (DeviceHelper.hasPermission(context, strings[3]) && DeviceHelper.hasPermission(context, strings[5])
                && DeviceHelper.hasPermission(context, strings[0]) && DeviceHelper.hasPermission(context, strings[1])) {
            return true;
        }
        return false;
    }

    public final void setCellArray(JSONArray cellArray) {
        this.cellArray = cellArray;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final String getCachedLocation() {
        String location = this.cache.getLocation();
        return location == null ? "" : location;
    }

    public final void setWifiList(JSONArray wifiList) {
        this.wifiList = wifiList;
    }

    public final String getCellInfoJson() {
        if (DeviceHelper.hasPermission(this.context, strings[3])) {
            if (this.cellCollector.isCellFound()) {
                return this.cellCollector.getCellInfo();
            }
            if (this.cellArray != null) {
                return this.cellArray.toString();
            }
        }
        return null;
    }

    public final JSONArray getWifiList() {
        if (this.wifiList != null) {
            return this.wifiList;
        }
        return null;
    }

    public final String getLocationText() {
        if (this.locationText != null && !"".equals(this.locationText)) {
            int indexOf = this.locationText.indexOf("");
            if (indexOf > 0) {
                return this.locationText.substring(indexOf);
            }
            return this.locationText;
        }
        return "";
    }

    public final String getCellJsonValue() {
        if (this.cellJson == null || "".equals(this.cellJson)) {
            return "";
        }
        try {
            return new JSONObject(this.cellJson).optString(strings[6], "");
        } catch (JSONException e) {
            return "";
        }
    }

    public final String getWifiJsonValue() {
        if (!this.finished || this.wifiJson == null) {
            return "";
        }
        try {
            return new JSONObject(this.wifiJson).optString(strings[6], "");
        } catch (JSONException e) {
            return "";
        }
    }

    public abstract void performScan();

    public final void requestScan() {
        if (this.state != 1) {
            return;
        }
        CellLocation.requestLocationUpdate();
        this.state = 2;
        this.handler.sendEmptyMessage(1);
        if (this.wifiHelper.getWifiManager().isWifiEnabled()) {
            this.wifiHelper.getWifiManager().startScan();
            this.wifiTurnedOnByUs = false;
        } else if (!this.wifiOnly) {
            this.handler.sendEmptyMessageDelayed(5, 0);
        } else {
            this.scanStartTime = System.currentTimeMillis();
            if (canEnableWifi && this.wifiHelper.getWifiManager().setWifiEnabled(true)) {
                this.wifiTurnedOnByUs = true;
            } else {
                this.handler.sendEmptyMessageDelayed(5, 8000);
            }
        }
    }

    public final void start() {
        if (!PushService.cacheEnabled) {
            PushService.cacheEnabled = true;
            this.wifiOnly = false;
            this.finished = false;
            if (DeviceHelper.hasPermission(this.context, strings[3])) {
                this.cellArray = this.cellCollector.getCellJson();
            } else {
                Logger.warn();
                this.cellArray = null;
            }
            if (!DeviceHelper.hasPermission(this.context, strings[5])) {
                Logger.warn();
                this.wifiList = null;
            } else {
                this.wifiConnected = this.wifiHelper.isWifiEnabled();
                if (!this.wifiHelper.isWifiEnabled()) {
                    if (!this.wifiOnly) {
                        this.wifiList = null;
                    } else if (!DeviceHelper.hasPermission(this.context, strings[0])) {
                        Logger.warn();
                        this.wifiList = null;
                    } else if (!this.finished) {
                        this.context.registerReceiver(this.wifiReceiver, new IntentFilter(strings[2]));
                        this.context.registerReceiver(this.wifiReceiver, new IntentFilter(strings[4]));
                        this.wifiHelper.getWifiManager().setWifiEnabled(true);
                        this.receiverRegistered = true;
                    }
                } else {
                    this.wifiList = this.wifiHelper.getWifiList();
                }
            }
            if (!DeviceHelper.hasPermission(this.context, strings[1])) {
                Logger.warn();
                this.cachedLocation = "";
            } else if (this.cache.isAvailable()) {
                this.cache.start();
                if ("" != this.cache.getLocation() && this.cache.getLocation() != null
                        && System.currentTimeMillis() - this.cache.getTimestamp() < 30000L) {
                    this.lastCacheTime = 0;
                    this.cachedLocation = this.cache.getLocation();
                }
            } else {
                this.cachedLocation = "";
            }
            if (!this.receiverRegistered && !this.finished) {
                performScan();
            }
        }
    }

    public final void stop() {
        PushService.cacheEnabled = false;
        this.cellCollector.stop();
        if (DeviceHelper.hasPermission(this.context, strings[1]) && this.cache.isAvailable()) {
            this.cache.stop();
        }
        if (!this.wifiConnected && DeviceHelper.hasPermission(this.context, strings[0])) {
            this.wifiHelper.getWifiManager().setWifiEnabled(false);
        }
        if (this.state > 0) {
            if (hasRequiredPermissions(this.context)) {
                this.context.unregisterReceiver(this.wifiReceiver);
                this.handler = null;
                this.state = 0;
                if (!this.wifiConnected) {
                    this.active = false;
                    this.wifiHelper.getWifiManager().setWifiEnabled(false);
                }
            }
        }
    }
}
