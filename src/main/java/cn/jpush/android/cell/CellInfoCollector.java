package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.DeviceHelper;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private String cellInfoText;
    private int lac;
    private int mcc;
    private int mnc;
    private double latitude;
    private double longitude;
    private int cid;
    private PhoneStateListener phoneListener;
    private int systemId;
    private int baseStationId;
    private int networkId;
    private TelephonyManager telephonyManager;
    private boolean cellFound;
    boolean cacheValid;
    private boolean gsm;
    int lastRssi;
    private ArrayList<CellRecord> cellRecords = new ArrayList<>();

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    public CellInfoCollector(Context context) {
        boolean hasPermission = DeviceHelper.hasPermission(context, strings[6]);
        if (hasPermission) {
            this.phoneListener = new CellStateListener(this);
            this.telephonyManager = (TelephonyManager) context.getSystemService(strings[7]);
            this.telephonyManager.listen(this.phoneListener, 18);
        }
    }

    // Ends the telephony listening that the constructor started.
    public final void stop() {
        if (this.telephonyManager != null) {
            this.telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private int getCid() {
        if (!this.cacheValid) {
            refresh();
        }
        return this.cid;
    }

    private void refresh() {
        this.gsm = false;
        this.cellFound = false;
        this.cid = 0;
        this.lac = 0;
        this.mcc = 0;
        this.mnc = 0;
        CellLocation cellLocation = this.telephonyManager.getCellLocation();
        if (cellLocation != null) {
            if (this.telephonyManager.getPhoneType() == 1 && (cellLocation instanceof GsmCellLocation)) {
                this.gsm = true;
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                int cid = gsmCellLocation.getCid();
                if (cid > 0 && cid != 65535) {
                    this.cid = cid;
                    this.lac = gsmCellLocation.getLac();
                }
            }
            try {
                String networkOperator = this.telephonyManager.getNetworkOperator();
                int length = networkOperator.length();
                if (length == 5) {
                    this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    this.mnc = Integer.parseInt(networkOperator.substring(3, length));
                }
                if (this.telephonyManager.getPhoneType() != 2) {
                    return;
                }
                if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    // Base station coordinates are given in quarter seconds.
                    this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
                    this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
                    this.systemId = cdmaCellLocation.getSystemId();
                    this.baseStationId = cdmaCellLocation.getBaseStationId();
                    this.networkId = cdmaCellLocation.getNetworkId();
                    new StringBuilder().append(this.systemId).toString();
                    Logger.verbose();
                    new StringBuilder().append(this.baseStationId).toString();
                    Logger.verbose();
                    new StringBuilder().append(this.networkId).toString();
                    Logger.verbose();
                    CellRecord cellRecord = new CellRecord();
                    cellRecord.setStationId(this.baseStationId);
                    cellRecord.setNetworkId(this.networkId);
                    cellRecord.setSystemId(this.systemId);
                    if (!(networkOperator == null || networkOperator.length() < 3)) {
                        cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    }
                    cellRecord.setNetworkType(strings[0]);
                    this.cellRecords.add(cellRecord);
                    new StringBuilder().append(cellRecord.getStationId()).toString();
                    Logger.debug();
                    this.cellInfoText = cellRecord.toString();
                    this.cellFound = true;
                    return;
                }
                // Other CDMA location classes are read through reflection.
                Class cls = cellLocation.getClass();
                Method method = cls.getMethod(strings[4], new Class[0]);
                Method method2 = cls.getMethod(strings[2], new Class[0]);
                Method method3 = cls.getMethod(strings[5], new Class[0]);
                this.baseStationId = ((Integer) method.invoke(cellLocation, new Object[0])).intValue();
                this.systemId = ((Integer) method2.invoke(cellLocation, new Object[0])).intValue();
                this.networkId = ((Integer) method3.invoke(cellLocation, new Object[0])).intValue();
                Method method4 = cls.getMethod(strings[1], new Class[0]);
                Method method5 = cls.getMethod(strings[3], new Class[0]);
                this.latitude = (double) ((Integer) method4.invoke(cellLocation, new Object[0])).intValue();
                this.longitude = (double) ((Integer) method5.invoke(cellLocation, new Object[0])).intValue();
                this.cellFound = true;
            } catch (Exception e) {
                Logger.error();
            }
        }
    }

    public final int getBaseStationId() {
        if (!this.cacheValid) {
            refresh();
        }
        return this.baseStationId;
    }

    public final String getCellInfo() {
        CellLocation cellLocation = this.telephonyManager.getCellLocation();
        try {
            String networkOperator = this.telephonyManager.getNetworkOperator();
            int length = networkOperator.length();
            if (length == 5) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            if (this.telephonyManager.getPhoneType() != 2) {
                return null;
            }
            this.cacheValid = true;
            if ((cellLocation instanceof CdmaCellLocation) && cellLocation != null) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
                this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
                this.systemId = cdmaCellLocation.getSystemId();
                this.baseStationId = cdmaCellLocation.getBaseStationId();
                this.networkId = cdmaCellLocation.getNetworkId();
                new StringBuilder().append(this.systemId).toString();
                Logger.verbose();
                new StringBuilder().append(this.baseStationId).toString();
                Logger.verbose();
                new StringBuilder().append(this.networkId).toString();
                Logger.verbose();
                CellRecord cellRecord = new CellRecord();
                cellRecord.setStationId(this.baseStationId);
                cellRecord.setNetworkId(this.networkId);
                cellRecord.setSystemId(this.systemId);
                cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                cellRecord.setNetworkType(strings[0]);
                this.cellRecords.add(cellRecord);
                new StringBuilder().append(cellRecord.getStationId()).toString();
                Logger.debug();
                this.cellInfoText = cellRecord.toString();
                return this.cellInfoText;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final JSONArray getCellJson() {
        JSONArray array = new JSONArray();
        int[] cellIds = getCellIds();
        if (!this.cacheValid) {
            refresh();
        }
        double lac = (double) this.lac;
        if (!this.cacheValid) {
            refresh();
        }
        int mcc = this.mcc;
        if (!this.cacheValid) {
            refresh();
        }
        int mnc = this.mnc;
        if (cellIds == null || cellIds.length < 2) {
            cellIds = new int[2];
            cellIds[0] = this.cid;
            cellIds[1] = -60;
        }
        for (int i = 0; i < cellIds.length && i <= 4; i += 2) {
            int rssi = cellIds[i + 1];
            int signal;
            if (rssi >= 0 && rssi <= 31) {
                signal = -113 + rssi * 2;
            } else {
                signal = 0;
            }
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(strings[13], cellIds[i]);
                jSONObject.put(strings[9], lac);
                jSONObject.put(strings[11], mcc);
                jSONObject.put(strings[8], mnc);
                jSONObject.put(strings[10], signal);
                jSONObject.put(strings[12], 0);
                array.put(jSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isCellFound()) {
            try {
                JSONObject jSONObject = new JSONObject(getCellInfo());
                return new JSONArray().put(jSONObject);
            } catch (JSONException e) {
                return array;
            }
        }
        return array;
    }

    public final int[] getCellIds() {
        if (getCid() == 0) {
            return new int[0];
        }
        List<NeighboringCellInfo> neighboringCellInfo = this.telephonyManager.getNeighboringCellInfo();
        if (neighboringCellInfo == null || neighboringCellInfo.size() == 0) {
            return new int[]{getCid()};
        }
        int[] iArr = new int[2 + neighboringCellInfo.size() * 2];
        iArr[0] = getCid();
        iArr[1] = this.lastRssi;
        int count = 2;
        for (NeighboringCellInfo info : neighboringCellInfo) {
            int cid = info.getCid();
            if (cid > 0 && cid != 65535) {
                iArr[count++] = cid;
                iArr[count++] = info.getRssi();
            }
        }
        int[] result = new int[count];
        System.arraycopy(iArr, 0, result, 0, count);
        return result;
    }

    public final boolean isCellFound() {
        if (!this.cacheValid) {
            refresh();
        }
        return this.cellFound;
    }

    public final boolean isGsm() {
        if (!this.cacheValid) {
            refresh();
        }
        return this.gsm;
    }

    public final float getSignalStrength() {
        if (!isCellFound() && isGsm()) {
            getCellIds();
        }
        return 1.0f;
    }
}
