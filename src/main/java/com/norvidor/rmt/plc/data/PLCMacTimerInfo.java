package com.norvidor.rmt.plc.data;

import android.os.Parcel;

/**
 * A client's internet schedule (get_mac_timer): the WiFi timer fields plus the client's MAC.
 */
public class PLCMacTimerInfo extends PLCWifiTimerInfo {
    private String mac;

    /** Reads the WiFi timer fields as PLCWifiTimerInfo writes them, then the MAC. */
    public static final Creator<PLCMacTimerInfo> CREATOR = new Creator<PLCMacTimerInfo>() {
        @Override
        public PLCMacTimerInfo[] newArray(int size) {
            return new PLCMacTimerInfo[size];
        }

        @Override
        public PLCMacTimerInfo createFromParcel(Parcel source) {
            PLCWifiTimerInfo wifiTimer = PLCWifiTimerInfo.CREATOR.createFromParcel(source);
            PLCMacTimerInfo timerInfo = new PLCMacTimerInfo();
            timerInfo.setEn(wifiTimer.getEn());
            timerInfo.setEday(wifiTimer.getEday());
            timerInfo.setNum(wifiTimer.getNum());
            timerInfo.setWeek(wifiTimer.getWeek());
            timerInfo.setATime(wifiTimer.getATime());
            timerInfo.setSTime(wifiTimer.getSTime());
            timerInfo.setETime(wifiTimer.getETime());
            timerInfo.mac = source.readString();
            return timerInfo;
        }
    };

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mac);
    }
}
