package com.norvidor.rmt.plc.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client's internet schedule (get_mac_timer): the WiFi timer fields plus the client's MAC.
 */
public class PLCMacTimerInfo implements Parcelable {
    private int    ATime;
    private String ETime;
    private int    Eday;
    private String STime;
    private int    en;
    private int    num;
    private String week;
    private String mac;

    public static final Creator<PLCMacTimerInfo> CREATOR = new Creator<PLCMacTimerInfo>() {
        @Override
        public PLCMacTimerInfo[] newArray(int size) {
            return new PLCMacTimerInfo[size];
        }

        @Override
        public PLCMacTimerInfo createFromParcel(Parcel source) {
            PLCMacTimerInfo timerInfo = new PLCMacTimerInfo();
            timerInfo.en = source.readInt();
            timerInfo.Eday = source.readInt();
            timerInfo.num = source.readInt();
            timerInfo.week = source.readString();
            timerInfo.ATime = source.readInt();
            timerInfo.STime = source.readString();
            timerInfo.ETime = source.readString();
            timerInfo.mac = source.readString();
            return timerInfo;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getATime() {
        return ATime;
    }

    public String getETime() {
        return ETime;
    }

    public int getEday() {
        return Eday;
    }

    public int getEn() {
        return en;
    }

    public String getMac() {
        return mac;
    }

    public int getNum() {
        return num;
    }

    public String getSTime() {
        return STime;
    }

    public String getWeek() {
        return week;
    }

    public void setATime(int aTime) {
        this.ATime = aTime;
    }

    public void setETime(String eTime) {
        this.ETime = eTime;
    }

    public void setEday(int eday) {
        this.Eday = eday;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSTime(String sTime) {
        this.STime = sTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(en);
        dest.writeInt(Eday);
        dest.writeInt(num);
        dest.writeString(week);
        dest.writeInt(ATime);
        dest.writeString(STime);
        dest.writeString(ETime);
        dest.writeString(mac);
    }

}
